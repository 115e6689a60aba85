/*
 * Runs the import tools and the isomiR counter through the Workbench helper's command-line "run"
 * entry and checks what they print and write. Each test writes a small input into a JUnit
 * temporary directory with Workbench.write, names a tool, passes key=value arguments and an
 * optional --out folder, and then matches substrings of the printed summary. Malformed input is
 * expected to be reported as a failure message in that printed text rather than thrown into the
 * test.
 */
package com.zalvevio.genomics.actions.importer;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The importers of expression data, spike-in controls and immune reference segments, and the isomiR counts of small RNA samples. */
class ImportToolsTest {
    /**
     * A fresh directory for each test holds both the inputs and the out folder, so runs never see
     * another test's files.
     */
    @TempDir
    Path dir;

    @Test
    void expressionDataBecomesATrackOfTheRegions() throws Exception {
        Path csv = Workbench.write(dir, "expression.csv", "Name,Chromosome,Start,End,Value\nGENEA,chr1,100,200,12.5\nGENEB,chr2,1,50,3\n");
        Workbench wb = new Workbench();
        String printed = wb.run("run", "Import Expression Data", "file=" + csv, "--out", dir.resolve("out").toString());
        assertTrue(printed.contains("Output: expression (ExpressionTrack, 2 items)"), printed);
        Path short_ = Workbench.write(dir, "short.csv", "Name,Chromosome,Start,End,Value\nGENEA,chr1,100\n");
        String bad = wb.run("run", "Import Expression Data", "file=" + short_);
        assertTrue(bad.contains("The tool failed: Line 2 of short.csv has fewer than 5 columns"), bad);
    }

    @Test
    void spikeInsKeepTheirConcentrations() throws Exception {
        // ERCC-1 is lower case here, and the expected FASTA shows the list stores it upper-cased.
        Path csv = Workbench.write(dir, "ercc.csv", "Name,Sequence,Concentration\nERCC-1,acgtacgtac,15\nERCC-2,TTGGCCAA,0.5\n");
        String printed = new Workbench().run("run", "RNA Spike-ins", "file=" + csv, "--out", dir.resolve("out").toString());
        assertTrue(printed.contains("Output: ercc (spike-ins) (NucleotideSequenceList, 2 sequences)"), printed);
        assertEquals(">ERCC-1\nACGTACGTAC\n>ERCC-2\nTTGGCCAA\n", Files.readString(dir.resolve("out/ercc (spike-ins).fa")));
    }

    @Test
    void immuneSegmentsNeedOneFileAndAKnownSegmentType() throws Exception {
        Path fasta = Workbench.write(dir, "segments.fa", ">IGHV1-2*01\nACGTACGT\n>TRBJ1-1*01\nGGTACC\n");
        Workbench wb = new Workbench();
        String printed = wb.run("run", "Import Immune Reference Segments", "file=" + fasta, "--out", dir.resolve("out").toString());
        assertTrue(printed.contains("Output: Immune reference segments (NucleotideSequenceList, 2 sequences)"), printed);
        // With no file argument at all, the parameter check reports the missing files instead of
        // running the tool.
        String none = wb.run("run", "Import Immune Reference Segments");
        assertTrue(none.contains("! Segment files must be specified"), none);
        // Unlike IGHV1-2*01 and TRBJ1-1*01 above, this header gives the tool nothing to assign a
        // segment type from.
        Path odd = Workbench.write(dir, "odd.fa", ">ABC1\nACGT\n");
        String bad = wb.run("run", "Import Immune Reference Segments", "file=" + odd);
        assertTrue(bad.contains("The tool failed: Cannot tell the segment type of ABC1"), bad);
    }

    @Test
    void isomirsAreCountedAgainstTheMostCommonSequenceOfTheirMirna() throws Exception {
        // Each line is sequence, count and miRNA name, tab-separated; the CCCCCC line has an empty
        // name, and the expected table has only three rows, one for each let-7a read.
        Path sample = Workbench.write(dir, "sample.srna", "TGAGGTAGTAGGTTGTATAGTT\t100\tlet-7a\nTGAGGTAGTAGGTTGTATAG\t20\tlet-7a\n"
                + "ATGAGGTAGTAGGTTGTATAGTT\t5\tlet-7a\nCCCCCC\t3\t\n");
        String printed = new Workbench().run("run", "Extract IsomiR Counts", sample.toString(), "--out", dir.resolve("out").toString());
        assertTrue(printed.contains("Output: sample (isomiRs) (GeneralClcTabular, 3 rows of 5 columns)"), printed);
        String table = Files.readString(dir.resolve("out/sample (isomiRs).csv"));
        // The 100-count read of 22 bases is the reference for let-7a; this 20-base read starts at
        // the same base and ends two earlier, giving 0 and -2.
        assertTrue(table.contains("let-7a,TGAGGTAGTAGGTTGTATAG,20,0,-2"), table);
        // This read has one extra base before the reference start and the same end, giving 1 and
        // 0.
        assertTrue(table.contains("let-7a,ATGAGGTAGTAGGTTGTATAGTT,5,1,0"), table);
    }
}
