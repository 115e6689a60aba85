/*
 * Runs the annotation, graph and reads track tools end to end through Workbench.run, passing the
 * tool name, its inputs and key=value parameters, with --out naming the folder for the results.
 * Each test writes small GFF, bedgraph or reads inputs into the JUnit temporary folder. It then
 * checks both the printed run summary and the files written under out. The @BeforeEach method
 * gives every test a fresh Workbench and an out path inside that test's own temporary folder, so
 * no results carry over between tests.
 */
package com.zalvevio.genomics.actions.targetregion;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The tools on annotation, graph and reads tracks: nearby genes, graph thresholds, target region coverage and reads in a selection. */
class TrackToolsTest {
    /** The tool's class key: the track editors' action of the same name runs it on the editor's selection. */
    private static final String TOOL = "com.zalvevio.genomics.actions.extractfromselectiontrack.ExtractFromSelectionTrackAction";
    @TempDir
    Path dir;
    private Workbench wb;
    private Path out;

    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
        out = dir.resolve("out");
    }

    @Test
    void nearbyGenesWithinTheDistanceAreAdded() throws Exception {
        Path genes = TrackData.annotations(dir, "genes.gff", "gene 100 150 Name=GENEA", "gene 250 280 Name=GENEB");
        Path regions = TrackData.annotations(dir, "regions.gff", "region 160 170 Name=R1", "region 10 20 Name=R2");
        // R1 (160-170) is 10 from GENEA (ends at 150) and 80 from GENEB (starts at 250), so with a
        // maximum distance of 50 only GENEA is named.
        String printed = wb.run("run", "Annotate with Nearby Information", regions.toString(), "gene-track=" + genes, "maximum-distance=50",
                "--out", out.toString());
        assertTrue(printed.contains("Outputs: 1, the action counts 1"), printed);
        String gff = Files.readString(out.resolve("regions (nearby info).gff"));
        assertTrue(gff.contains("Name=R1;Nearby genes=GENEA;Distance to nearest gene=10"), gff);
        // R2 (10-20) is 80 from GENEA. Nothing is within 50, so the Nearby genes value is empty
        // and the line ends there, with no Distance to nearest gene attribute.
        assertTrue(gff.contains("Name=R2;Nearby genes=\n"), gff);
    }

    @Test
    void thresholdAreasAreTheRunsOfGraphValuesWithinTheThresholds() throws Exception {
        // Bedgraph rows are 0-based and half-open. The values at or above 10 form the runs 10-40
        // (12, 15), 30 long, and 50-55 (20), 5 long. Only the first run meets minimum-length=10,
        // and it becomes the 1-based GFF feature 11-40.
        Path graph = Workbench.write(dir, "coverage.bedgraph", "##sequence-region chr1 1 300\n"
                + "chr1\t0\t10\t2\nchr1\t10\t20\t12\nchr1\t20\t40\t15\nchr1\t40\t50\t3\nchr1\t50\t55\t20\n");
        String printed = wb.run("run", "Identify Graph Threshold Areas", graph.toString(), "lower-threshold=10", "minimum-length=10",
                "--out", out.toString());
        assertTrue(printed.contains("(FeatureTrack, 1 items)"), printed);
        assertTrue(Files.readString(out.resolve("coverage (threshold areas).gff")).contains("chr1\t.\tThreshold area\t11\t40\t"));
        // No --out is given, because this run must stop at the threshold check before any result
        // is made.
        String crossed = wb.run("run", "Identify Graph Threshold Areas", graph.toString(), "lower-threshold=10", "upper-threshold=5");
        assertTrue(crossed.contains("The tool failed: The lower threshold is above the upper threshold"), crossed);
    }

    @Test
    void targetRegionCoverageComparesTheSamplesRegionByRegion() throws Exception {
        // In each region exactly one of the two samples counts as low, so both result lines report
        // one sample with low coverage.
        Path a = statistics("sampleA.gff", "10\t50\t.\t+\t.\tName=T1;Average coverage=40", "100\t150\t.\t+\t.\tName=T2;Average coverage=12");
        Path b = statistics("sampleB.gff", "10\t50\t.\t+\t.\tName=T1;Average coverage=25", "100\t150\t.\t+\t.\tName=T2;Average coverage=35");
        String printed = wb.run("run", "Target Region Coverage Analysis", a.toString(), b.toString(), "--out", out.toString());
        assertTrue(printed.contains("Outputs: 1, the action counts 1"), printed);
        String gff = Files.readString(out.resolve("Target region coverage (2 samples).gff"));
        assertTrue(gff.contains("Name=T1;sampleA Average coverage=40;sampleB Average coverage=25;Samples with low coverage=1"), gff);
        assertTrue(gff.contains("Name=T2;sampleA Average coverage=12;sampleB Average coverage=35;Samples with low coverage=1"), gff);
    }

    @Test
    void targetRegionCoverageTakesOnlyStatisticsTracksOfTheSameRegions() throws Exception {
        Path a = statistics("sampleA.gff", "10\t50\t.\t+\t.\tName=T1;Average coverage=40");
        // This track has the same name T1 but starts at 20 instead of 10, so it does not match
        // sampleA's regions. The genes track has no Average coverage attribute at all.
        Path other = statistics("other.gff", "20\t50\t.\t+\t.\tName=T1;Average coverage=40");
        Path genes = TrackData.annotations(dir, "genes.gff", "gene 10 50 Name=GENEA");
        String printed = wb.run("run", "Target Region Coverage Analysis", a.toString(), other.toString(), genes.toString());
        assertTrue(printed.contains("Refused input other: other does not have the same target regions as sampleA"), printed);
        assertTrue(printed.contains("Refused input genes: genes is not a per-region statistics track: GENEA has no Average coverage"), printed);
    }

    /** A per-region statistics track of QC for Targeted Sequencing: target regions with their average coverage. */
    private Path statistics(String name, String... targets) throws Exception {
        // Every target line gets the chr1 sequence, a "." source and the Target type. The caller
        // supplies the remaining GFF columns: start, end, score, strand, phase and attributes.
        StringBuilder gff = new StringBuilder("##gff-version 3\n##sequence-region chr1 1 300\n");
        for (String t : targets) {
            gff.append("chr1\t.\tTarget\t").append(t).append('\n');
        }
        return Workbench.write(dir, name, gff.toString());
    }

    @Test
    void readsTrackFromSelectionKeepsTheReadsInTheRegion() throws Exception {
        Path reads = TrackData.readsTrack(dir);
        String printed = wb.run("run", TOOL, reads.toString(), "chromosome=chr1", "start=90", "end=125",
                "partly-inside=false", "--out", out.toString());
        // Only s1 (96-117) lies wholly in 90-125; the pair p1 (91-160) reaches into it.
        assertTrue(printed.contains("Output: reads (selection) (MatchTrack, 1 items)"), printed);
        // When partly-inside is left at its default, the pair p1 that only reaches into 90-125 is
        // kept as well, giving 2 items.
        String partly = wb.run("run", TOOL, reads.toString(), "chromosome=chr1", "start=90", "end=125", "--out", out.toString());
        assertTrue(partly.contains("Output: reads (selection) (MatchTrack, 2 items)"), partly);
        // With no region parameters and nothing selected in the track, the tool fails and the run
        // ends with status 3.
        String nothing = wb.run("run", TOOL, reads.toString());
        assertEquals(3, wb.status());
        assertTrue(nothing.contains("The tool failed: Nothing is selected in reads, and no region was given"), nothing);
    }
}
