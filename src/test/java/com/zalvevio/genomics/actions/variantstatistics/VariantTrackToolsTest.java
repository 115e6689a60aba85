/*
 * Runs the variant track tools through Workbench.run and checks their printed summaries and
 * written VCF, FASTA or report output. The tests build variant tracks with TrackData.variants at
 * the given 1-based positions, and compare results against TrackData.REFERENCE and
 * TrackData.alternative. The @BeforeEach method calls TrackData.sequenceTrack before every test.
 * The tests then use ref.fa and ref.track.fa from the same folder as reference inputs.
 */
package com.zalvevio.genomics.actions.variantstatistics;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The tools that take a variant track: consensus sequences, repeat annotation, statistics and filtering. */
class VariantTrackToolsTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private Path out;

    @BeforeEach
    void start() throws Exception {
        wb = new Workbench();
        TrackData.sequenceTrack(dir);
        out = dir.resolve("out");
    }

    @Test
    void consensusTakesTheVariantsAndMasksThoseWithLittleCoverage() throws Exception {
        Path variants = TrackData.variants(dir, "variants.vcf", 101, 200);
        String printed = wb.run("run", "Create Consensus Sequences from Variants", variants.toString(), "reference=" + dir.resolve("ref.fa"),
                "--out", out.toString());
        assertTrue(printed.contains("Step 2: Set masking options"), printed);
        String consensus = Files.readString(out.resolve("variants (consensus).fa")).split("\n")[1];
        StringBuilder expected = new StringBuilder(TrackData.REFERENCE);
        // VCF positions are 1-based and string indexes are 0-based, so the variant at 101 changes
        // index 100 and the variant at 200 changes index 199.
        expected.setCharAt(100, TrackData.alternative(101));
        expected.setCharAt(199, TrackData.alternative(200));
        assertEquals(expected.toString(), consensus);

        // The variants carry DP=10 (see the expected VCF line below), which is under
        // minimum-coverage=20, so both variant bases are masked with N.
        wb.run("run", "Create Consensus Sequences from Variants", variants.toString(), "reference=" + dir.resolve("ref.fa"), "mask-low-coverage=true",
                "minimum-coverage=20", "--out", out.toString());
        String masked = Files.readString(out.resolve("variants (consensus).fa")).split("\n")[1];
        assertEquals('N', masked.charAt(100));
        assertEquals('N', masked.charAt(199));
        String twoTracks = wb.run("run", "Create Consensus Sequences from Variants", variants.toString(), variants.toString());
        assertTrue(twoTracks.contains("The input selection is not complete: Select exactly one element"), twoTracks);
    }

    @Test
    void repeatAnnotationMarksVariantsInHomopolymers() throws Exception {
        String ref = TrackData.REFERENCE;
        int run = 0;
        // Finds the first 0-based index where three equal bases start. inRun is then the 1-based
        // position of the middle base of that run.
        while (!(ref.charAt(run) == ref.charAt(run + 1) && ref.charAt(run) == ref.charAt(run + 2))) {
            run++;
        }
        int inRun = run + 2;
        // Checks whether position 50 (index 49) differs from both neighbours; if it does, position
        // 50 is used, otherwise position 51 is used.
        int alone = ref.charAt(49) != ref.charAt(48) && ref.charAt(49) != ref.charAt(50) ? 50 : 51;
        Path variants = TrackData.variants(dir, "variants.vcf", alone, inRun);
        String printed = wb.run("run", "Annotate with Repeat and Homopolymer Information", variants.toString(), "reference-track=" + dir.resolve("ref.track.fa"),
                "minimum-homopolymer-length=3", "--out", out.toString());
        assertTrue(printed.contains("Outputs: 1, the action counts 1"), printed);
        String vcf = Files.readString(out.resolve("variants (repeats).vcf"));
        assertTrue(vcf.contains("chr1\t" + inRun + "\t") && vcf.contains("Homopolymer=true"), vcf);
        // The whole record is matched to pin the field order. ref.charAt(alone - 1) turns the
        // 1-based position back into a string index.
        assertTrue(vcf.contains("chr1\t" + alone + "\t.\t" + ref.charAt(alone - 1) + "\t" + TrackData.alternative(alone) + "\t.\tPASS\tAC=8;DP=10;Homopolymer=false"), vcf);
    }

    @Test
    void statisticsReportCountsVariantsByTypeAndChromosome() throws Exception {
        Path variants = TrackData.variants(dir, "variants.vcf", 10, 20, 30);
        String printed = wb.run("run", "Create Variant Track Statistics Report", variants.toString(), "--out", out.toString());
        assertTrue(printed.contains("Variants: 3") && printed.contains("SNV: 3") && printed.contains("chr1: 3"), printed);
        String twoTracks = wb.run("run", "Create Variant Track Statistics Report", variants.toString(), variants.toString());
        assertTrue(twoTracks.contains("Refused input variants: Only one element can be selected"), twoTracks);
    }

    @Test
    void customCriteriaKeepTheVariantsThatMeetThemAll() throws Exception {
        // Position 10 has DP=10 and so passes Coverage < 20, so it must be the one that fails the
        // frequency rule. Position 30 fails Coverage < 20 with DP=30. Only position 20 meets both
        // criteria.
        Path variants = Workbench.write(dir, "calls.vcf", "##contig=<ID=chr1,length=300>\n#CHROM\tPOS\tID\tREF\tALT\n"
                + "chr1\t10\t.\tA\tC\t.\tPASS\tAC=2;DP=10\nchr1\t20\t.\tA\tG\t.\tPASS\tAC=9;DP=10\nchr1\t30\t.\tA\tT\t.\tPASS\tAC=9;DP=30\n");
        String printed = wb.run("run", "Identify Candidate Variants", variants.toString(), "criteria=Frequency >= 50; Coverage < 20", "--out", out.toString());
        // The name given on the command line resolves to the action that the summary reports as
        // Filter on Custom Criteria.
        assertTrue(printed.contains("Action: Filter on Custom Criteria"), printed);
        String vcf = Files.readString(out.resolve("calls (filtered).vcf"));
        assertTrue(vcf.contains("chr1\t20\t"), vcf);
        assertFalse(vcf.contains("chr1\t10\t") || vcf.contains("chr1\t30\t"), vcf);
        // A condition without a recognised comparison cannot be parsed, and the run fails with
        // status 3.
        String bad = wb.run("run", "Filter on Custom Criteria", variants.toString(), "criteria=Coverage about 5");
        assertEquals(3, wb.status());
        assertTrue(bad.contains("The tool failed: Cannot read the condition 'Coverage about 5'"), bad);
    }
}
