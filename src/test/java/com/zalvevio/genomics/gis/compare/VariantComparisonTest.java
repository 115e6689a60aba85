/*
 * Runs the variant comparison tools on a small trio of variant tracks built before each test and
 * checks their printed summaries and saved VCF records. The child has variants at 21, 51 and 101,
 * the father at 21 and 51, and the mother at 21 only, so each position is shared by a different
 * number of tracks. saved reads a result file back without its header lines, so assertions see
 * only variant records.
 */
package com.zalvevio.genomics.gis.compare;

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

class VariantComparisonTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private Path out;
    private Path child;
    private Path mother;
    private Path father;

    @BeforeEach
    void trio() throws Exception {
        wb = new Workbench();
        out = dir.resolve("out");
        child = TrackData.variants(dir, "child.vcf", 21, 51, 101);
        mother = TrackData.variants(dir, "mother.vcf", 21);
        father = TrackData.variants(dir, "father.vcf", 21, 51);
    }

    private String saved(String name) throws Exception {
        // The multiline pattern removes every line starting with "#", covering both meta lines and
        // the column header line.
        return Files.readString(out.resolve(name + ".vcf")).replaceAll("(?m)^#.*\n", "");
    }

    @Test
    void sharedVariantsAreThoseInEnoughOfTheTracks() throws Exception {
        // A 60 percent threshold over three tracks keeps 21 (3 of 3, 100%) and 51 (2 of 3,
        // 66.67%). It drops 101, which is only in the child (33%).
        String printed = wb.run("run", "Identify Shared Variants", child.toString(), father.toString(), mother.toString(), "frequency-threshold=60",
                "--out", out.toString());
        assertTrue(printed.contains("Output: Shared variants (3 tracks) (VariantTrack, 2 items)"), printed);
        assertTrue(saved("Shared variants (3 tracks)").contains("AC=8;DP=10;Sample_count=3;Sample_frequency=100.0\n"));
        assertTrue(saved("Shared variants (3 tracks)").contains("AC=8;DP=10;Sample_count=2;Sample_frequency=66.66666666666667\n"));
    }

    @Test
    void enrichedVariantsAreTestedAgainstTheControlTracks() throws Exception {
        // A second case track holding only 101, so that variant is in both cases and in neither
        // control.
        Path case2 = TrackData.variants(dir, "case2.vcf", 101);
        String printed = wb.run("run", "Identify Enriched Variants in Case vs Control Samples", child.toString(), case2.toString(),
                "control-tracks=" + mother + "," + father, "p-value-threshold=0.2", "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        // 101 is in both cases and no control: p = 1/6.
        assertEquals("chr1\t101\t.\t" + TrackData.REFERENCE.charAt(100) + "\t" + TrackData.alternative(101)
                + "\t.\tPASS\tAC=8;DP=10;Case_samples=2;Control_samples=0;P-value=0.1667\n", saved("child (Fisher exact test)"));
        printed = wb.run("run", "Identify Enriched Variants in Case vs Control Samples", child.toString(), case2.toString(), "p-value-threshold=0.2",
                "correction=BONFERRONI", "control-tracks=" + mother + "," + father, "--out", out.toString());
        // Bonferroni correction multiplies 0.1667 by the number of variants tested. With 21, 51
        // and 101 tested that is 0.5, which is above 0.2, so nothing passes.
        assertTrue(printed.contains("(VariantTrack, 0 items)"), printed);
        printed = wb.run("run", "Identify Enriched Variants in Case vs Control Samples", child.toString());
        // With only one track and no controls, the tool stops at validation.
        assertTrue(printed.contains("  ! Control variant tracks must be specified"), printed);
    }

    @Test
    void trioAnalysisTellsWhereEachVariantComesFrom() throws Exception {
        String printed = wb.run("run", "Trio Analysis", child.toString(), "mother=" + mother, "father=" + father, "--out", out.toString());
        // Without gender or chromosome settings, the X chromosome line is printed with an empty
        // value.
        assertTrue(printed.contains("    X chromosome = \n"), printed);
        String vcf = saved("child (trio analysis)");
        // 21 is in both parents, 51 only in the father, and 101 in neither, so 101 is de novo.
        // Spaces in the INFO values are percent-encoded.
        assertTrue(vcf.contains("Inheritance=Inherited%20from%20both%20parents\n") && vcf.contains("Inheritance=Inherited%20from%20father\n")
                && vcf.contains("Inheritance=De%20novo\n"), vcf);
        // On a human genome the Y chromosome of a son comes from his father only.
        StringBuilder human = new StringBuilder("##fileformat=VCFv4.2\n");
        // Declares chr1 to chr22, then chrX for i = 23 and chrY for i = 24, each 100 bases long.
        for (int i = 1; i <= 24; i++) {
            human.append("##contig=<ID=chr").append(i == 23 ? "X" : i == 24 ? "Y" : String.valueOf(i)).append(",length=100>\n");
        }
        human.append("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n");
        Path son = Workbench.write(dir, "son.vcf", human + "chr1\t10\t.\tA\tT\t.\tPASS\tAC=8;DP=10\nchrY\t10\t.\tA\tT\t.\tPASS\tAC=8;DP=10\n");
        Path mom = Workbench.write(dir, "mom.vcf", human + "chr1\t10\t.\tA\tT\t.\tPASS\tAC=8;DP=10\nchrY\t10\t.\tA\tT\t.\tPASS\tAC=8;DP=10\n");
        // The father's file has the header but no records.
        Path dad = Workbench.write(dir, "dad.vcf", human.toString());
        printed = wb.run("run", "Trio Analysis", son.toString(), "mother=" + mom, "father=" + dad, "gender=MALE", "chromosome-y=chrY", "--out", out.toString());
        assertTrue(printed.contains("    Y chromosome = chrY\n"), printed);
        // chr1's variant is traced to the mother. The mother's matching call on chrY is not used
        // for the son, so his chrY variant is reported de novo.
        assertEquals("chr1\t10\t.\tA\tT\t.\tPASS\tAC=8;DP=10;Inheritance=Inherited%20from%20mother\n"
                + "chrY\t10\t.\tA\tT\t.\tPASS\tAC=8;DP=10;Inheritance=De%20novo\n", saved("son (trio analysis)"));
    }

    @Test
    void conservationScoresAreReadFromTheGraph() throws Exception {
        // The intervals are 0-based and half-open: 0 to 50 covers positions 1 to 50, and 50 to 300
        // covers the rest. So variant 21 gets 0.5, and 51 and 101 get 2.5.
        Path graph = Workbench.write(dir, "phylo.bedgraph", "##sequence-region chr1 1 300\nchr1\t0\t50\t0.5\nchr1\t50\t300\t2.5\n");
        wb.run("run", "Annotate with Conservation Scores", child.toString(), "conservation-track=" + graph, "--out", out.toString());
        String vcf = saved("child (conservation)");
        assertTrue(vcf.contains("AC=8;DP=10;Conservation_score=0.5\n") && vcf.contains("AC=8;DP=10;Conservation_score=2.5\n"), vcf);
        String printed = wb.run("run", "Annotate with Conservation Scores", child.toString());
        // Without the conservation-track parameter the tool fails validation.
        assertTrue(printed.contains("  ! Conservation score track must be specified"), printed);
    }
}
