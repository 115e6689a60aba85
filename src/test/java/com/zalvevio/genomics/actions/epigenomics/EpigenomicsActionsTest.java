/*
 * Drives the bisulfite mapping, methylation calling, RRBS fragment, ChIP-Seq peak calling and peak
 * shape filter tools through the workbench's run command, using reads cut from the shared
 * TrackData reference. start writes that reference as ref.fa before each test. bisulfiteReads and
 * chipSeqMapping build FASTQ reads with a known pattern, so the expected counts and positions
 * follow from the reference. Outputs go to the out directory and are read back under their derived
 * file names.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Bisulfite sequencing and the ChIP-Seq peak shape tools. */
class EpigenomicsActionsTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private Path out;
    /**
     * The same string serves for ref.fa and as the source of the reads, so every read matches the
     * reference except for the simulated conversions.
     */
    private final String ref = TrackData.REFERENCE;

    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
        out = dir.resolve("out");
        Workbench.write(dir, "ref.fa", ">chr1\n" + ref + "\n");
    }

    /** Reads every 5 bases, whose unmethylated Cs (those not before a G) read as T, as after bisulfite treatment. */
    private Path bisulfiteReads() throws Exception {
        StringBuilder fastq = new StringBuilder();
        // Starts a read every 5 bases and keeps only full 40-base reads; the read starting at s
        // covers s to s+39.
        for (int s = 0; s + 40 <= ref.length(); s += 5) {
            StringBuilder read = new StringBuilder();
            for (int i = s; i < s + 40; i++) {
                // A C followed by G is a CpG and stays C, standing for a methylated site; the
                // bound check keeps the last base from looking past the end.
                boolean cpg = i + 1 < ref.length() && ref.charAt(i + 1) == 'G';
                read.append(ref.charAt(i) == 'C' && !cpg ? 'T' : ref.charAt(i));
            }
            fastq.append(Workbench.fastq("b" + s, read.toString(), 'I'));
        }
        return Workbench.write(dir, "bisulfite.fastq", fastq.toString());
    }

    @Test
    void bisulfiteReadsMapAndTheirCpgsAreMethylated() throws Exception {
        Path reads = bisulfiteReads();
        // With similarity-fraction 1 the ordinary mapper allows no mismatch, and the converted
        // reads map nowhere.
        String plain = wb.run("run", "Map Reads to Reference", reads.toString(), "references=" + dir.resolve("ref.fa"), "similarity-fraction=1");
        assertTrue(plain.contains("(ReadMappingObject, 0 mapped reads"), plain);
        String mapped = wb.run("run", "Map Bisulfite Reads to Reference", reads.toString(), "references=" + dir.resolve("ref.fa"), "similarity-fraction=1",
                "create-report=true", "--out", out.toString());
        // In bisulfite mode the reads do map; create-report adds a second output, so two are
        // counted.
        assertTrue(mapped.contains("bisulfite (bisulfite mapping) (ReadMappingObject, 53 mapped reads on 1 references)"), mapped);
        assertTrue(mapped.contains("Outputs: 2, the action counts 2"), mapped);

        String levels = wb.run("run", "Call Methylation Levels", out.resolve("bisulfite (bisulfite mapping).sam").toString(), "--out", out.toString());
        assertTrue(levels.contains("Outputs: 1, the action counts 1"), levels);
        String gff = Files.readString(out.resolve("bisulfite (bisulfite mapping) (methylation levels).gff"));
        int cpgs = 0;
        // Counts the CpG dinucleotides whose C lies below index 294. The GFF must have one CpG
        // line for each, all at level 1.00, because those Cs were never turned into T.
        for (int i = 0; i + 1 < 295; i++) {
            cpgs += ref.charAt(i) == 'C' && ref.charAt(i + 1) == 'G' ? 1 : 0;
        }
        assertEquals(cpgs, gff.lines().filter(l -> l.contains("\tCpG\t")).count(), gff);
        assertTrue(gff.lines().filter(l -> l.contains("\tCpG\t")).allMatch(l -> l.endsWith("Methylation level=1.00")), gff);
    }

    @Test
    void rrbsFragmentsLieBetweenTheEnzymeSitesAndOneGenomeIsTaken() throws Exception {
        // 30 As, CCGG, 50 Ts, CCGG and 10 Gs make 98 bases. The expected fragments end at 31 and
        // 85, the first C of each CCGG, and the last piece, 86 to 98, is 13 bases long, under the
        // minimum of 20.
        String genome = "A".repeat(30) + "CCGG" + "T".repeat(50) + "CCGG" + "G".repeat(10);
        Path track = Workbench.write(dir, "genome.track.fa", ">chr1\n" + genome + "\n");
        String printed = wb.run("run", "Create RRBS-fragment Track", track.toString(), "minimum-length=20", "maximum-length=100", "--out", out.toString());
        String gff = Files.readString(out.resolve("genome (RRBS fragments).gff"));
        assertEquals(2, gff.lines().filter(l -> l.contains("RRBS fragment")).count(), gff);
        assertTrue(gff.contains("\t1\t31\t") && gff.contains("\t32\t85\t"), gff);
        // Giving the genome twice draws a warning that only one genome can be selected.
        String two = wb.run("run", "Create RRBS-fragment Track", track.toString(), track.toString());
        assertTrue(two.contains("Warning: Only one reference genome can be selected"), two);
        // A restriction site without a '^' cut mark makes the run fail; printed is added to the
        // message only so that it shows on failure.
        String bad = wb.run("run", "Create RRBS-fragment Track", track.toString(), "restriction-site=CCGG");
        assertTrue(bad.contains("The tool failed: The restriction site must be bases with one '^'"), bad + printed);
    }

    /** Reads every 6 bases along chr1, and a pile of 30 more around 150. */
    private Path chipSeqMapping() throws Exception {
        StringBuilder fastq = new StringBuilder();
        // Background reads of 40 bases every 6 bases across the whole reference.
        for (int s = 0; s + 40 <= ref.length(); s += 6) {
            fastq.append(Workbench.fastq("r" + s, ref.substring(s, s + 40), 'I'));
        }
        for (int k = 0; k < 30; k++) {
            // The pile is 30 reads starting at 130 to 139, three at each start, so the coverage
            // over about 130 to 178 rises well above the background.
            int s = 130 + k % 10;
            fastq.append(Workbench.fastq("p" + k, ref.substring(s, s + 40), 'I'));
        }
        Path reads = Workbench.write(dir, "chip.fastq", fastq.toString());
        // The mapping lands next to the FASTQ and is named from its base name, "chip mapping.sam".
        wb.run("run", "Map Reads to Reference", reads.toString(), "references=" + dir.resolve("ref.fa"), "--out", dir.toString());
        return dir.resolve("chip mapping.sam");
    }

    @Test
    void chipSeqCallsThePeakAndCountsTheOutputsAsTheActions() throws Exception {
        Path mapping = chipSeqMapping();
        // save-filter and save-score add outputs, so four are expected, and the action's own count
        // must agree with that.
        String histone = wb.run("run", "Histone ChIP-Seq", mapping.toString(), "window-size=60", "minimum-fold-change=2", "save-filter=true",
                "save-score=true", "--out", out.toString());
        assertTrue(histone.contains("Outputs: 4, the action counts 4"), histone);
        String peaks = Files.readString(out.resolve("chip mapping (peaks).gff"));
        // GFF columns 4 and 5 hold start and end; start <= 170 and end >= 130 means every peak
        // overlaps the pile.
        assertTrue(peaks.lines().filter(l -> l.contains("\tPeak\t")).allMatch(l -> Integer.parseInt(l.split("\t")[3]) <= 170 && Integer.parseInt(l.split("\t")[4]) >= 130), peaks);
        String tf = wb.run("run", "Transcription Factor ChIP-Seq", mapping.toString(), "window-size=60", "minimum-fold-change=2", "create-report=false",
                "--out", out.toString());
        assertTrue(tf.contains("Outputs: 1, the action counts 1"), tf);
        // No window reaches ten times the background, so the tool fails with this message.
        String flat = wb.run("run", "Transcription Factor ChIP-Seq", mapping.toString(), "window-size=60", "minimum-fold-change=10");
        assertTrue(flat.contains("The tool failed: No window of chip mapping has 10.0 times the background coverage"), flat);
    }

    @Test
    void aLearnedFilterFindsAndScoresThePeak() throws Exception {
        Path mapping = chipSeqMapping();
        // positive-regions marks 140 to 170, on the pile, as a known peak for learning.
        Path positive = TrackData.annotations(dir, "positive.gff", "peak 140 170 Name=P");
        wb.run("run", "Learn Peak Shape Filter", mapping.toString(), "positive-regions=" + positive, "window-size=60", "--out", out.toString());
        Path filter = out.resolve("chip mapping (peak shape filter).pks");
        // The learned filter is a text file whose first line records the window size.
        assertTrue(Files.readString(filter).startsWith("# peak shape filter, window 60"));
        String applied = wb.run("run", "Apply Peak Shape Filter", mapping.toString(), "filter=" + filter, "--out", out.toString());
        assertTrue(applied.contains("Output: chip mapping (peaks) (FeatureTrack, 1 items)"), applied);
        Path regions = TrackData.annotations(dir, "regions.gff", "region 145 160 Name=AtPeak", "region 40 50 Name=Flat");
        wb.run("run", "Score Regions", mapping.toString(), "filter=" + filter, "regions=" + regions, "--out", out.toString());
        String scored = Files.readString(out.resolve("chip mapping (scored regions).gff"));
        // The regex picks the score written after a region's name; (?s) lets .* match across the
        // GFF's lines.
        double atPeak = Double.parseDouble(scored.replaceAll("(?s).*Name=AtPeak;Peak shape score=([-0-9.]+).*", "$1"));
        double flat = Double.parseDouble(scored.replaceAll("(?s).*Name=Flat;Peak shape score=([-0-9.]+).*", "$1"));
        // The region on the pile must score above 0.9, and the flat region from 40 to 50 must
        // score lower.
        assertTrue(atPeak > 0.9 && flat < atPeak, scored);
        // This region lies on chr2, which the mapping lacks, so learning from it fails.
        Path nowhere = Workbench.write(dir, "nowhere.gff", "##gff-version 3\n##sequence-region chr2 1 300\nchr2\t.\tpeak\t1\t20\t.\t+\t.\tName=X\n");
        String none = wb.run("run", "Learn Peak Shape Filter", mapping.toString(), "positive-regions=" + nowhere);
        assertTrue(none.contains("The tool failed: None of the positive regions lies on the references of the read mappings"), none);
    }
}
