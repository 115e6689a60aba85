/*
 * Runs the small RNA tools through Workbench.run on files written to the temp folder. It covers
 * miRNA quantification against a small FASTA of mature sequences, and refusal of reads that are
 * too long or inputs of the wrong type. It also covers annotation from an accession table and a
 * combined report built from two quantification reports. Each test checks the printed output, the
 * exit status or the written files.
 */
package com.zalvevio.genomics.smallrnaanalysis;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MicroRnaActionsTest {
    @TempDir
    Path dir;

    /**
     * These mature sequences serve both as FASTA entries and as reads, so reads built from them
     * match exactly.
     */
    private static final String LET7 = "TGAGGTAGTAGGTTGTATAGTT";
    private static final String MIR21 = "TAGCTTATCAGACTGATGTTGA";

    private String mirBase() throws Exception {
        // The FASTA holds two human and two mouse entries, and mouse miR-21a has the same sequence
        // as human miR-21. The chosen species therefore decides which entry a miR-21 read counts
        // for.
        return Workbench.write(dir, "mirbase.fa", ">hsa-let-7a-5p\n" + LET7 + "\n>hsa-miR-21-5p\n" + MIR21 + "\n>mmu-miR-21a-5p\n" + MIR21
                + "\n>mmu-miR-122-5p\nTGGAGTGTGACAATGGTGTTTG\n").toString();
    }

    /** Three let-7a reads, one miR-21 read, one miR-21 read with a mismatch at its end, one mouse-only read. */
    private String reads() throws Exception {
        // r5 is MIR21 with its last base A replaced by C, so it has one mismatch. r6 is the mouse
        // miR-122 sequence. Every base has quality 'I'.
        return Workbench.write(dir, "small.fastq", Workbench.fastq("r1", LET7, 'I') + Workbench.fastq("r2", LET7, 'I')
                + Workbench.fastq("r3", LET7, 'I') + Workbench.fastq("r4", MIR21, 'I') + Workbench.fastq("r5", MIR21.substring(0, 21) + "C", 'I')
                + Workbench.fastq("r6", "TGGAGTGTGACAATGGTGTTTG", 'I')).toString();
    }

    @Test
    void quantifyCountsTheReadsOfTheChosenSpecies() throws Exception {
        Path out = dir.resolve("out");
        Workbench wb = new Workbench();
        // Trace: r1 to r3 give let-7a 3. r4 matches miR-21 exactly and r5 with one mismatch is
        // within maximum-mismatches=1, giving miR-21 2. r6 matches only a mouse entry, so it stays
        // unannotated. That makes 6 reads, 5 annotated and 1 unannotated.
        String printed = wb.run("run", "Quantify miRNA", reads(), "mirbase=" + mirBase(), "species=hsa", "maximum-mismatches=1", "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        // The output names come from the input file's base name, small.
        assertEquals("hsa-let-7a-5p\t3\nhsa-miR-21-5p\t2\n", Files.readString(out.resolve("small (miRNA).mirna")));
        String report = Files.readString(out.resolve("small (report).txt"));
        assertTrue(report.contains("Reads: 6\n  Annotated reads: 5\n  Unannotated reads: 1\n  Species: hsa"), report);
    }

    @Test
    void speciesNotInMirBaseLeaveNoSpeciesChosen() throws Exception {
        Workbench wb = new Workbench();
        // No FASTA entry has the prefix xyz, so the tool does not run: it prints the message and
        // exits with status 2.
        String printed = wb.run("run", "Quantify miRNA", reads(), "mirbase=" + mirBase(), "species=xyz");
        assertTrue(printed.contains("! Species must be specified"), printed);
        assertEquals(2, wb.status());
    }

    @Test
    void readsTooLongForSmallRnaAreRefused() throws Exception {
        // A single 60-nt read is over the 55-nt limit named in the warning.
        String longReads = Workbench.write(dir, "long.fastq", Workbench.fastq("long", "A".repeat(60), 'I')).toString();
        // This input is not reads, so the tool refuses it by type rather than by length.
        String sample = Workbench.write(dir, "sample.expr", "##sequence-region chr1 1 1000\nchr1\t10\t100\tGENEA\t5.0\n").toString();
        String printed = new Workbench().run("run", "Quantify miRNA", longReads, sample, "mirbase=" + mirBase(), "species=hsa");
        assertTrue(printed.contains("Warning: long has reads of 60 nt; small RNA reads are at most 55 nt."), printed);
        assertTrue(printed.contains("Refused input long"), printed);
        // Only reads are offered to the tool.
        assertTrue(printed.contains("Refused input sample: sample is not of a type this tool takes"), printed);
    }

    @Test
    void annotateGivesEachMatureItsAccession() throws Exception {
        String sample = Workbench.write(dir, "s.mirna", "hsa-let-7a-5p\t3\nhsa-miR-21-5p\t2\n").toString();
        String table = Workbench.write(dir, "acc.tsv", "hsa-let-7a-5p\tURS000001\n").toString();
        // The accession table lists only let-7a, so miR-21 gets an empty value after RNAcentral=.
        new Workbench().run("run", "Annotate with RNAcentral Accession Numbers", sample, "accession-table=" + table, "--out", dir.toString());
        assertEquals("hsa-let-7a-5p\t3\tRNAcentral=URS000001\nhsa-miR-21-5p\t2\tRNAcentral=\n", Files.readString(dir.resolve("s (RNAcentral).mirna")));
    }

    @Test
    void combinedReportAddsUpTheSamples() throws Exception {
        String a = Workbench.write(dir, "a.txt", "a (report)\n\nSummary\n  Reads: 6\n  Annotated reads: 5\n  Species: hsa\n").toString();
        // The second report has no Species line and is still accepted.
        String b = Workbench.write(dir, "b.txt", "b (report)\n\nSummary\n  Reads: 4\n  Annotated reads: 1\n").toString();
        Workbench wb = new Workbench();
        wb.run("run", "Create Combined miRNA Report", a, b, "--out", dir.toString());
        String report = Files.readString(dir.resolve("Combined miRNA report.txt"));
        assertTrue(report.contains("Samples\n  a (report): Reads: 6, Annotated reads: 5\n  b (report): Reads: 4, Annotated reads: 1\n"), report);
        // The totals add the samples: 6 + 4 = 10 reads and 5 + 1 = 6 annotated reads.
        assertTrue(report.contains("Totals\n  Reads: 10\n  Annotated reads: 6\n"), report);
        assertTrue(report.contains("a (report): Summary\n  Reads: 6"), report);
        // A text without a Summary section of reads is rejected, and the failure message names the
        // input.
        String other = Workbench.write(dir, "c.txt", "c\n\nCalls\n  x\n").toString();
        assertTrue(wb.run("run", "Create Combined miRNA Report", other).contains("The tool failed: c is not a miRNA quantification report"));
    }
}
