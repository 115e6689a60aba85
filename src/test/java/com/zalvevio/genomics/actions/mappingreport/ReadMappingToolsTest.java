/*
 * Runs the tools that take read mappings through the Workbench command line, all on one mapping
 * made fresh before each test. mapReads maps the helper's variant reads to the 300-base chr1 and
 * leaves the shared wb, mapping and out fields for the tests to use. Each test then runs a named
 * tool with key=value settings and checks the printed wizard steps, the output summary, the exit
 * status or the files written under out. Several tests also check that a tool refuses settings
 * that would produce no output.
 */
package com.zalvevio.genomics.actions.mappingreport;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The tools that take read mappings: QC, merging, realignment, extraction, coverage, structural variants, branching and known mutations. */
class ReadMappingToolsTest {
    @TempDir
    Path dir;
    /**
     * One Workbench serves every run in a test, so status() reports on the most recent run.
     */
    private Workbench wb;
    private Path mapping;
    private Path out;

    /** Maps reads with a variant at position 101 to the 300 bases of chr1. */
    @BeforeEach
    void mapReads() throws Exception {
        wb = new Workbench();
        Path ref = Workbench.write(dir, "ref.fa", ">chr1\n" + TrackData.REFERENCE + "\n");
        Path reads = Workbench.write(dir, "reads.fastq", Workbench.readsWithVariant(TrackData.REFERENCE));
        // The mapper names its output after the reads file, which is why the next line can point
        // at "reads mapping.sam" in dir.
        wb.run("run", "Map Reads to Reference", reads.toString(), "references=" + ref, "--out", dir.toString());
        mapping = dir.resolve("reads mapping.sam");
        out = dir.resolve("out");
    }

    @Test
    void qcForReadMappingReportsCoverageAndATableForEachReference() throws Exception {
        // Asking for the per-reference table adds a second output to the printed count.
        String printed = wb.run("run", "QC for Read Mapping", mapping.toString(), "create-per-reference-table=true", "--out", out.toString());
        assertTrue(printed.contains("Step 1: Set contig grouping\n  [De-novo assembly contig grouping]\n    Long contigs threshold = 2000"), printed);
        assertTrue(printed.contains("Mapping count: 1"), printed);
        // 7.00 average over 300 bases means the 42 mapped reads cover 2100 bases in total.
        assertTrue(printed.contains("Mapped reads: 42") && printed.contains("Average coverage: 7.00"), printed);
        assertTrue(printed.contains("Outputs: 2, the action counts 1"), printed);
        String table = Files.readString(out.resolve("reads mapping (per reference).csv"));
        // The table row starts with the reference name, its 300 bases, the 42 reads and the 7.0
        // coverage.
        assertTrue(table.contains("chr1,300,42,7.0,4"), table);
    }

    @Test
    void mergeTakesTwoOrMoreMappingsOnTheSameReferences() throws Exception {
        // A single mapping leaves the input selection incomplete, and the run ends with status 2
        // instead of running the tool.
        String one = wb.run("run", "Merge Read Mappings", mapping.toString());
        assertEquals(2, wb.status());
        assertTrue(one.contains("The input selection is not complete: Select read mappings"), one);
        // Passing the same mapping twice gives 2 × 42 = 84 reads on the one shared reference.
        String printed = wb.run("run", "Merge Read Mappings", mapping.toString(), mapping.toString(), "--out", out.toString());
        assertTrue(printed.contains("Step 1: Result handling\n  [Output options]\n    CREATE_READS_TRACK\n    CREATE_STAND_ALONE"), printed);
        assertTrue(printed.contains("reads mapping (merged) (ReadMappingObject, 84 mapped reads on 1 references)"), printed);
        // With only the reads-track mode, the 84 reads come out as a MatchTrack instead of a
        // stand-alone mapping.
        String track = wb.run("run", "Merge Read Mappings", mapping.toString(), mapping.toString(), "output-mode=CREATE_READS_TRACK", "--out", out.toString());
        assertTrue(track.contains("reads mapping (merged) (Reads) (MatchTrack, 84 items)"), track);
    }

    @Test
    void localRealignmentWarnsThatMappingsAreRealignedTogether() throws Exception {
        // Both inputs are realigned as one, so there is a single 84-read output and a warning
        // about it.
        String printed = wb.run("run", "Local Realignment", mapping.toString(), mapping.toString(), "--out", out.toString());
        assertTrue(printed.contains("Warning: Multiple input read mappings are NOT processed independently!"), printed);
        assertTrue(printed.contains("reads mapping (realigned) (ReadMappingObject, 84 mapped reads on 1 references)"), printed);
        Workbench.write(dir, "ac.fa", ">chr1\n" + "A".repeat(100) + "C".repeat(100) + "\n");
        // The reference is 100 A then 100 C; the read is 20 A then 20 C starting at 75, so its A/C
        // boundary sits at 95 against the reference's at 101. At 81 its As fill 81-100 and its Cs
        // start at 101, which matches exactly. UR points at the ac.fa written just before.
        Path shifted = Workbench.write(dir, "shifted.sam", "@SQ\tSN:chr1\tLN:200\tUR:file:ac.fa\nr1\t0\tchr1\t75\t60\t40M\t*\t0\t0\t"
                + "A".repeat(20) + "C".repeat(20) + "\t*\n");
        // Each pass moves the read up to three bases on from where the last one left it: 75, 78, then 81, where it matches.
        wb.run("run", "Local Realignment", shifted.toString(), "maximum-shift=3", "passes=2", "--out", out.toString());
        // The fourth SAM column is the new 1-based position.
        assertTrue(Files.readString(out.resolve("shifted (realigned).sam")).contains("r1\t0\tchr1\t81\t"));
    }

    @Test
    void extractReadsKeepsThoseOverlappingTheRegions() throws Exception {
        // One region, bases 1 to 20, named R1.
        Path regions = TrackData.annotations(dir, "regions.gff", "region 1 20 Name=R1");
        String printed = wb.run("run", "Extract Reads", mapping.toString(), "regions=" + regions, "--out", out.toString());
        // Reads start every 6 bases: those at 0, 6, 12 and 18 (zero-based) reach into 1-20.
        assertTrue(printed.contains("reads mapping (extracted) (ReadMappingObject, 4 mapped reads on 1 references)"), printed);
        // Keeping the non-overlapping reads instead gives the other 42 − 4 = 38.
        String outside = wb.run("run", "Extract Reads", mapping.toString(), "regions=" + regions, "keep-overlapping=false", "--out", out.toString());
        assertTrue(outside.contains("(ReadMappingObject, 38 mapped reads on 1 references)"), outside);
    }

    @Test
    void coverageAnalysisFindsTheThinEndsOfTheReference() throws Exception {
        // Only the p-value is given; the printed step shows the default minimum region length of
        // 10.
        String printed = wb.run("run", "Whole Genome Coverage Analysis", mapping.toString(), "p-value=0.01", "--out", out.toString());
        assertTrue(printed.contains("Step 1: Select settings\n  [Coverage analysis]\n    Minimum length = 10"), printed);
        String gff = Files.readString(out.resolve("reads mapping (coverage regions).gff"));
        // The low-coverage region is the last ten bases, 291-300, exactly the minimum length.
        assertTrue(gff.contains("chr1\t.\tLow coverage\t291\t300\t"), gff);
        assertTrue(printed.contains("Outputs: 2, the action counts 1"), printed);
        // Turning off both outputs is rejected before the tool runs.
        String none = wb.run("run", "Whole Genome Coverage Analysis", mapping.toString(), "create-report=false", "create-regions=false");
        assertTrue(none.contains("! Select at least one of: Create report, Create coverage regions track"), none);
    }

    @Test
    void indelsAreFoundWhereReadsSkipPartOfTheReference() throws Exception {
        String ref = TrackData.REFERENCE;
        // Builds three 40M reads that each skip five reference bases, which the tool should read
        // as one deletion.
        StringBuilder sam = new StringBuilder("@SQ\tSN:chr1\tLN:300\tUR:file:ref.fa\n");
        for (int k = 0; k < 3; k++) {
            int start = 120 + k;
            // Read k starts at zero-based 120+k and takes the reference up to 150, then continues
            // from 155 for 10+k bases, so it is always 40 long. For k=0 that is bases 120-149 then
            // 155-164. Bases 150-154 are left out, and POS is start+1 because SAM is 1-based.
            sam.append("d").append(k).append("\t0\tchr1\t").append(start + 1).append("\t60\t40M\t*\t0\t0\t")
                    .append(ref, start, 150).append(ref, 155, 155 + 10 + start - 120).append("\t*\n");
        }
        Path deletion = Workbench.write(dir, "deletion.sam", sam.toString());
        String printed = wb.run("run", "InDels and Structural Variants", deletion.toString(), "--out", out.toString());
        assertTrue(printed.contains("Breakpoints: 1") && printed.contains("InDels: 1"), printed);
        String vcf = Files.readString(out.resolve("deletion (InDel variants).vcf"));
        // The deletion is reported at 1-based 151, with the five skipped bases as the reference
        // allele and "-" as the alternative.
        assertTrue(vcf.contains("chr1\t151\t.\t" + ref.substring(150, 155) + "\t-"), vcf);
    }

    @Test
    void branchOnCoverageSendsTheMappingToThePassOrFailBranch() throws Exception {
        // 7.00 clears the given minimum of 5; the next run uses the default minimum of 10 and
        // fails.
        String pass = wb.run("run", "Branch on Coverage", mapping.toString(), "minimum-average-coverage=5", "--out", out.toString());
        assertTrue(pass.contains("Pass: average coverage 7.00, minimum 5.00"), pass);
        String fail = wb.run("run", "Branch on Coverage", mapping.toString(), "--out", out.toString());
        assertTrue(fail.contains("Fail: average coverage 7.00, minimum 10.00"), fail);
        // The reads track's reads and mates cover 100 of the 300 bases.
        String track = wb.run("run", "Branch on Coverage", TrackData.readsTrack(dir).toString(), "minimum-average-coverage=0.3");
        // 100 of 300 bases gives 0.33, which clears 0.30.
        assertTrue(track.contains("Pass: average coverage 0.33, minimum 0.30"), track);
    }

    @Test
    void knownMutationsAreCountedInTheMapping() throws Exception {
        // The known variant is at 101, where the mapped reads carry their variant.
        Path known = TrackData.variants(dir, "known.vcf", 101);
        String printed = wb.run("run", "Identify Known Mutations from Mappings", mapping.toString(), "variant-track=" + known, "minimum-coverage=3",
                "--out", out.toString());
        assertTrue(printed.contains("Outputs: 2"), printed);
        String vcf = Files.readString(out.resolve("reads mapping (known mutations).vcf"));
        assertTrue(vcf.contains("chr1\t101\t"), vcf);
        // With both track options off the settings are rejected, and the message is printed
        // indented under its step.
        String none = wb.run("run", "Identify Known Mutations from Mappings", mapping.toString(), "variant-track=" + known,
                "create-individual-tracks=false", "create-overview-track=false");
        assertTrue(none.contains("  ! Select at least one of: Create individual track, Create overview track"), none);
    }
}
