/*
 * Writes four expression samples of the six genes A to F into a temporary directory before every
 * test. The tests run differential expression, PCA, heat map, k-medoids, expression browser and
 * Venn diagram tools on them and check the printed output and saved reports. Statistical
 * comparisons for the browser and Venn tests are written by `comparison` from literal feature
 * rows. Failures are checked through the "The tool failed" or incomplete-selection lines the
 * workbench prints.
 */
package com.zalvevio.plugins.rnaseq.actions;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RnaSeqActionsTest {
    @TempDir
    Path dir;
    /**
     * These fields hold the paths of the sample files written in samples.
     */
    private String t1;
    private String t2;
    private String c1;
    private String c2;

    /** Expression of six genes: A and E up in the treated samples, B and D down, C and F the same. */
    private String sample(String name, int... values) throws Exception {
        // Gene i spans i*1000+1..i*1000+800; for example, geneC spans 2001..2800. The letters come
        // from "ABCDEF", so more than six values would index past its end.
        StringBuilder sb = new StringBuilder("##sequence-region chr1 1 10000\n");
        for (int i = 0; i < values.length; i++) {
            sb.append("chr1\t").append(i * 1000 + 1).append('\t').append(i * 1000 + 800).append("\tgene").append("ABCDEF".charAt(i))
                    .append('\t').append(values[i]).append('\n');
        }
        return Workbench.write(dir, name + ".expr", sb.toString()).toString();
    }

    @BeforeEach
    void samples() throws Exception {
        // In the treated samples A and E are about ten times higher than in the controls. B and D
        // are about ten times lower, and C and F are nearly equal.
        t1 = sample("treated_1", 500, 20, 100, 5, 300, 60);
        t2 = sample("treated_2", 520, 25, 110, 4, 280, 55);
        c1 = sample("control_1", 50, 200, 100, 50, 30, 60);
        c2 = sample("control_2", 55, 180, 95, 45, 35, 62);
    }

    private String comparison(String name, String features) throws Exception {
        // The header names case and control. Each feature row holds a name, the log2 fold change,
        // a p-value and the FDR p-value that the browser shows.
        return Workbench.write(dir, name + ".stat", "#comparison\tcase\tcontrol\n" + features).toString();
    }

    @Test
    void differentialExpressionComparesEachGroupWithTheControl() throws Exception {
        Path out = dir.resolve("out");
        Workbench wb = new Workbench();
        // Groups are written as name=sample,sample with ';' between groups. control-group names
        // the group every other group is compared against.
        String printed = wb.run("run", "Differential Expression for RNA-Seq", t1, t2, c1, c2,
                "groups=treated=treated_1,treated_2;control=control_1,control_2", "control-group=control", "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        assertTrue(printed.contains("Output: treated vs control (StatisticalComparison, 6 features)"), printed);
        String saved = Files.readString(out.resolve("treated vs control.stat"));
        assertTrue(saved.startsWith("#comparison\ttreated\tcontrol\ngeneA\t3.25"), saved);
        assertTrue(saved.contains("\ngeneB\t-3.02"), saved);
    }

    @Test
    void twoGroupsNeedExactlyTwoGroupsOfSelectedSamples() throws Exception {
        Workbench wb = new Workbench();
        // Three selected samples split into groups of one and two are enough.
        String printed = wb.run("run", "Differential Expression in Two Groups", t1, c1, c2, "groups=t=treated_1;c=control_1,control_2", "--out", dir.toString());
        assertTrue(printed.contains("Output: t vs c (StatisticalComparison, 6 features)"), printed);
        assertTrue(wb.run("run", "Differential Expression in Two Groups", t1, c1, "groups=t=treated_1;c=control_1;x=control_1")
                .contains("The tool failed: Sample control_1 is in more than one group"));
        // One group alone must be refused with its count.
        assertTrue(wb.run("run", "Differential Expression in Two Groups", t1, c1, "groups=t=treated_1")
                .contains("The tool failed: Exactly two groups are needed, not 1"));
        // A control group name that is not among the groups is refused, and the known group names
        // are listed.
        assertTrue(wb.run("run", "Differential Expression for RNA-Seq", t1, c1, "groups=t=treated_1;c=control_1", "control-group=x")
                .contains("The tool failed: The control group x is not one of the groups [t, c]"));
    }

    @Test
    void expressionToolsTakeAtLeastTwoExpressionSamples() throws Exception {
        Workbench wb = new Workbench();
        // A gene expression sample is expression data, but not an expression track.
        String printed = wb.run("run", "PCA for RNA-Seq", t1, Workbench.write(dir, "tc.gexp", "geneA\t1\n").toString());
        assertTrue(printed.contains("Warning: tc is not an expression track"), printed);
        assertTrue(printed.contains("The input selection is not complete: Select at least 2 expression samples"), printed);
        // Status 2 marks an incomplete input selection.
        assertEquals(2, wb.status());
    }

    @Test
    void pcaSeparatesTheTreatedFromTheControlSamplesOnTheFirstComponent() throws Exception {
        Workbench wb = new Workbench();
        String printed = wb.run("run", "PCA for RNA-Seq", t1, t2, c1, c2, "--out", dir.toString());
        String report = Files.readString(dir.resolve("PCA.txt"));
        // Treated and control samples must lie on opposite sides of the first component. Only the
        // integer part and, for control_2, the first decimal are fixed.
        assertTrue(report.matches("(?s).*treated_1: -3\\.\\d+, .*treated_2: -3\\.\\d+, .*control_1: 3\\.\\d+, .*control_2: 2\\.9\\d+, .*"), report);
        assertTrue(report.contains("PC1: 99.7%"), printed);
    }

    @Test
    void heatMapKeepsTheMostVariableFeaturesInClusteredOrder() throws Exception {
        // With four features kept, the flat genes C and F must be the ones dropped.
        new Workbench().run("run", "Create Heat Map for RNA-Seq", t1, t2, c1, c2, "number-of-features=4", "--out", dir.toString());
        String report = Files.readString(dir.resolve("Heat map.txt"));
        assertTrue(report.contains("Feature\ttreated_1\ttreated_2\tcontrol_1\tcontrol_2\n  geneA\t8.97\t9.03\t5.67\t5.81\n  geneE\t"), report);
        assertTrue(!report.contains("geneC") && !report.contains("geneF"), report);
    }

    @Test
    void kMedoidsGroupsFeaturesWithTheSameProfile() throws Exception {
        Workbench wb = new Workbench();
        wb.run("run", "Create K-medoids Clustering for RNA-Seq", t1, t2, c1, c2, "number-of-clusters=3", "--out", dir.toString());
        String report = Files.readString(dir.resolve("K-medoids clustering.txt"));
        // A and E share the same upward profile and must fall in one cluster with geneA as medoid.
        assertTrue(report.contains("Cluster 1 (medoid geneA): geneA, geneE\n"), report);
        assertTrue(report.contains("Cluster 2 (medoid geneD): geneB, geneD, geneF\n"), report);
        // This run has no --out. The cluster count of 7 is checked against the 6 features.
        assertTrue(wb.run("run", "Create K-medoids Clustering for RNA-Seq", t1, t2, "number-of-clusters=7")
                .contains("The tool failed: The number of clusters (7) is larger than the number of features (6)"));
    }

    @Test
    void expressionBrowserShowsSamplesAndComparisonsOfTheShownFeatures() throws Exception {
        String tc = comparison("tc", "geneA\t3.25\t0.001\t0.002\ngeneB\t-3.0\t0.001\t0.002\n");
        // With minimum-expression=100, geneF (60 in both samples) is hidden and geneC (exactly
        // 100) is kept.
        new Workbench().run("run", "Create Expression Browser", t1, c1, "statistical-comparisons=" + tc, "minimum-expression=100", "--out", dir.toString());
        String report = Files.readString(dir.resolve("Expression Browser.txt"));
        assertTrue(report.contains("Feature\ttreated_1\tcontrol_1\ttc log2 fold change\ttc FDR p-value\n  geneA\t500.0\t50.0\t3.250\t0.00200\n"), report);
        // geneC has no row in tc, so its comparison cells are empty.
        assertTrue(report.contains("\n  geneC\t100.0\t100.0\t\n"), report);
        assertTrue(!report.contains("geneF"), report);
    }

    @Test
    void vennDiagramCountsTheFeaturesOfEachCombination() throws Exception {
        // In a, g1 and g2 have fold change 2 and FDR 0.01 and g3 has 0.1 and 0.6. In b only g1 has
        // FDR 0.01. The expected counts follow from this.
        String a = comparison("a", "g1\t2\t0.001\t0.01\ng2\t2\t0.001\t0.01\ng3\t0.1\t0.5\t0.6\n");
        String b = comparison("b", "g1\t-3\t0.001\t0.01\ng2\t0.2\t0.4\t0.5\ng3\t0.1\t0.5\t0.6\n");
        new Workbench().run("run", "Create Venn Diagram for RNA-Seq", a, b, "--out", dir.toString());
        String report = Files.readString(dir.resolve("Venn diagram.txt"));
        assertTrue(report.contains("Only in a and b: 1\n  Only in a: 1\n  Only in b: 0"), report);
    }

    @Test
    void vennDiagramRefusesComparisonsOfOtherFeatures() throws Exception {
        String a = comparison("a", "g1\t2\t0.001\t0.01\n");
        String other = comparison("other", "h1\t2\t0.001\t0.01\n");
        Workbench wb = new Workbench();
        String printed = wb.run("run", "Create Venn Diagram for RNA-Seq", a, other);
        // A comparison of different features is refused, which leaves fewer than two comparisons.
        assertTrue(printed.contains("Refused input other: other does not compare the same features as a"), printed);
        assertTrue(printed.contains("The input selection is not complete: Please select two or more Statistical Comparisons"), printed);
    }
}
