/*
 * Checks GO enrichment of genes hit by variants, and a gene set test on a statistical comparison.
 * Both use one small GO table with columns for gene, term, name, aspect and evidence code. Each
 * test writes its inputs to the temporary folder, runs the tool by name through a Workbench, and
 * compares the saved CSV exactly or by row. In the full outputs shown, rows are in ascending
 * P-value order.
 */
package com.zalvevio.genomics.gis.go;

import com.zalvevio.testsupport.TrackData;
import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GoToolsTest {
    @TempDir
    Path dir;

    /**
     * GENE2's link to GO:1 is the only row with evidence IEA, so exclude-iea drops it. GO:3 has
     * aspect F; all the other rows have aspect P.
     */
    private Path goTable() throws Exception {
        return Workbench.write(dir, "goa.tsv", "Gene\tGO term\tName\tAspect\tEvidence\nGENE1\tGO:1\tgrowth\tP\tIDA\nGENE2\tGO:1\tgrowth\tP\tIEA\n"
                + "GENE3\tGO:2\tdeath\tP\tIDA\nGENE1\tGO:3\tbinding\tF\tIDA\n");
    }

    @Test
    void goTermsOfTheGenesWithVariantsAreTested() throws Exception {
        // The variants at 21 and 101 fall in GENE1 (11 to 40) and GENE2 (91 to 130); none falls in
        // GENE3.
        Path genes = TrackData.annotations(dir, "genes.gff", "Gene 11 40 Name=GENE1", "Gene 91 130 Name=GENE2", "Gene 141 260 Name=GENE3");
        Path out = dir.resolve("out");
        Workbench wb = new Workbench();
        String printed = wb.run("run", "GO Enrichment Analysis", TrackData.variants(dir, "calls.vcf", 21, 101).toString(), "gene-track=" + genes,
                "go-annotation-table=" + goTable(), "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        // GENE1 and GENE2 have variants; both of growth's two genes (p = 1/3), none of death's one.
        assertEquals("GO term,Name,Genes in term,Genes with variants in term,Genes with variants,Genes,P-value\nGO:1,growth,2,2,2,\"GENE1,GENE2\",0.3333\n"
                + "GO:2,death,1,0,2,,1.0\n", Files.readString(out.resolve("calls (GO enrichment).csv")));
        wb.run("run", "GO Enrichment Analysis", dir.resolve("calls.vcf").toString(), "gene-track=" + genes, "go-annotation-table=" + goTable(),
                "exclude-iea=true", "--out", out.toString());
        // Without IEA rows, GO:1 holds only GENE1. Picking one gene from three, two of which have
        // variants, gives p = 2/3 = 0.6667.
        assertTrue(Files.readString(out.resolve("calls (GO enrichment).csv")).contains("GO:1,growth,1,1,2,GENE1,0.6667\n"));
        printed = wb.run("run", "GO Enrichment Analysis", dir.resolve("calls.vcf").toString(), "gene-track=" + genes, "go-annotation-table=" + genes);
        // The gene track passed as the GO table is rejected.
        assertTrue(printed.contains("can't be chosen"), printed);
    }

    @Test
    void geneSetTestingCountsTheChangedGenesOfAComparison() throws Exception {
        // A header line, then one row per gene whose first value is the fold change and is
        // followed by two more values.
        Path comparison = Workbench.write(dir, "cases.stat", "#comparison\tcase\tcontrol\nGENE1\t4.0\t0.001\t0.01\nGENE2\t1.1\t0.5\t0.6\nGENE3\t-3.0\t0.01\t0.05\n");
        Path out = dir.resolve("out");
        Workbench wb = new Workbench();
        String printed = wb.run("run", "Gene Set Test", comparison.toString(), "go-annotation-table=" + goTable(), "--out", out.toString());
        assertEquals(0, wb.status(), printed);
        // GENE1 and GENE3 count as changed. Death's only gene, GENE3, is changed, giving p = 2/3.
        // Growth has two genes, and with only one of the three genes unchanged, at least one of
        // its genes must be changed, so p = 1.0.
        assertEquals("GO term,Name,Genes in term,Changed genes in term,Changed genes,Genes,P-value\nGO:2,death,1,1,2,GENE3,0.6667\n"
                + "GO:1,growth,2,1,2,GENE1,1.0\n", Files.readString(out.resolve("cases (gene set test).csv")));
        // The comparison holds log2 fold changes: GENE1's 4.0 is a 16-fold change, GENE3's -3.0 an 8-fold one.
        wb.run("run", "Gene Set Test", comparison.toString(), "go-annotation-table=" + goTable(), "minimum-fold-change=10", "--out", out.toString());
        // At threshold 10, GENE3's 8-fold change no longer counts, so only GENE1 is changed.
        assertTrue(Files.readString(out.resolve("cases (gene set test).csv")).contains("GO:1,growth,2,1,1,GENE1,"));
        printed = wb.run("run", "Gene Set Test", comparison.toString(), comparison.toString());
        // Giving the comparison twice is refused, because only one comparison is allowed.
        assertTrue(printed.contains("Refused input cases: Only one statistical comparison can be selected"), printed);
    }
}
