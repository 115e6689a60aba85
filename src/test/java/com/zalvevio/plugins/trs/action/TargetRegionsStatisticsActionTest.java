/*
 * Builds a 400 base reference, twenty 30 bp reads tiled near its start plus one far read, and two
 * 50 bp targets. It then checks per-target coverage, totals and the per-region GFF from the target
 * statistics tool. It reruns with a second tool given two inputs to check that only the first is
 * used. The arithmetic below traces the expected numbers.
 */
package com.zalvevio.plugins.trs.action;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class TargetRegionsStatisticsActionTest {
    @TempDir
    Path dir;

    @Test
    void reportsReadsInTargetsAndTheirCoverage() throws Exception {
        String reference = Workbench.reference(400);
        Workbench.write(dir, "ref.fa", ">chr1\n" + reference + "\n");
        StringBuilder sam = new StringBuilder("@SQ\tSN:chr1\tLN:400\tUR:file:ref.fa\n");
        int n = 0;
        // Reads start at 1, 5, …, 77, twenty in all, each copying the reference, so they match it
        // exactly.
        for (int start = 0; start < 80; start += 4) {
            sam.append("r").append(++n).append("\t0\tchr1\t").append(start + 1).append("\t60\t30M\t*\t0\t0\t").append(reference, start, start + 30).append("\t*\n");
        }
        // The far read at 301..330 misses both targets, giving 21 reads.
        sam.append("far\t0\tchr1\t301\t60\t30M\t*\t0\t0\t").append(reference, 300, 330).append("\t*\n");
        String mapping = Workbench.write(dir, "mapped.sam", sam.toString()).toString();
        // exon1 is 11..60 and exon2 is 201..250, 100 bases in all. No read reaches exon2.
        String targets = Workbench.write(dir, "targets.gff", "##gff-version 3\n##sequence-region chr1 1 400\n"
                + "chr1\t.\ttarget\t11\t60\t.\t+\t.\tName=exon1\nchr1\t.\ttarget\t201\t250\t.\t+\t.\tName=exon2\n").toString();
        Workbench wb = new Workbench();
        String printed = wb.run("run", "Create Statistics for Target Regions", mapping, "target-regions=" + targets, "minimum-coverage=5",
                "--out", dir.toString());
        String report = Files.readString(dir.resolve("mapped (targeted QC report).txt"));
        // The reads put 334 bases on exon1, and 334/50=6.68, shown as 6.7. 44 of its 50 bases have
        // at least 5 reads, giving 88.0%.
        assertTrue(report.contains("exon1: mean coverage 6.7, 88.0% of bases at 5x or more\n  exon2: mean coverage 0.0, 0.0% of bases"), report);
        // Reads starting at 1..57 touch exon1, 15 of 21, which is 71.4%. The mean over both
        // targets is 334/100.
        assertTrue(report.contains("Reads: 21\n  Reads in targets: 15 (71.4%)\n  Target regions: 2, 100 bases\n  Mean target coverage: 3.3\n"), printed);
        String gff = Files.readString(dir.resolve("mapped (per-region statistics).gff"));
        assertTrue(gff.contains("chr1\t.\ttarget\t11\t60\t") && gff.contains("Name=exon1;Average coverage=6.68\n"), gff);

        // Same reads, but without the header's link to the reference file.
        String track = Workbench.write(dir, "track.sam", sam.toString().replace("\tUR:file:ref.fa", "")).toString();
        String tracks = wb.run("run", "QC for Targeted Sequencing", track, mapping, "target-regions=" + targets, "minimum-coverage=5", "--out", dir.toString());
        // The second selected input is refused, so the report is made from track alone.
        assertTrue(tracks.contains("Warning: Only a single track may be selected\nRefused input mapped"), tracks);
        assertTrue(Files.readString(dir.resolve("track (targeted QC report).txt")).contains("exon1: mean coverage 6.7, 88.0% of bases at 5x"), tracks);
    }
}
