/*
 * Runs each variant refinement tool through the Workbench test harness on small VCF, GFF, BED, SAM
 * and FASTA inputs written into a temporary folder. Each test then checks the records the tool
 * saved or the messages it printed. The setup method makes the same four calls at positions 21,
 * 51, 101 and 151 on chr1 fresh for every test. saved reads a tool's VCF back without its header
 * lines, so the assertions compare data lines only. run passes the shared out folder on every
 * call, so a later run of the same tool writes over the earlier file of that name.
 */
package com.zalvevio.genomics.gis.refine;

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

class VariantRefineToolsTest {
    /**
     * Header for the hand-written VCF inputs; it declares chr1 as 300 bases, which covers every
     * position used below.
     */
    private static final String HEADER = "##fileformat=VCFv4.2\n##contig=<ID=chr1,length=300>\n#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n";

    @TempDir
    Path dir;
    private Workbench wb;
    private Path variants;
    private Path out;

    @BeforeEach
    void variantsAt21_51_101_151() throws Exception {
        wb = new Workbench();
        // Calls sit at 21, 51, 101 and 151, and the tools name their outputs after this file,
        // which is where the "calls (...)" names below come from.
        variants = TrackData.variants(dir, "calls.vcf", 21, 51, 101, 151);
        out = dir.resolve("out");
    }

    /** The data lines of the saved VCF file. */
    private String saved(String name) throws Exception {
        // The multiline flag makes ^ match at every line start, so every line beginning with #
        // (the meta lines and the column header) is removed together with its newline.
        return Files.readString(out.resolve(name + ".vcf")).replaceAll("(?m)^#.*\n", "");
    }

    private String run(String... args) throws Exception {
        return wb.runTool(out, args);
    }

    @Test
    void aminoAcidChangesTranslateTheChangedCodonsAndCanDropSynonymousOnes() throws Exception {
        // The codons are ATG AAA CCC TAA, and the CDS below spans exactly these 12 bases; the rest
        // of the reference follows unchanged.
        String coding = "ATGAAACCCTAA";
        Workbench.write(dir, "coding.track.fa", ">chr1\n" + coding + TrackData.REFERENCE.substring(12) + "\n");
        // Position 5 is the middle base of codon 2 (AAA to AGA, Lys to Arg). Position 9 is the
        // last base of codon 3 (CCC to CCT, still Pro), so only the first change alters the
        // protein.
        Workbench.write(dir, "coding.vcf", HEADER + "chr1\t5\t.\tA\tG\t.\tPASS\tAC=5;DP=10\nchr1\t9\t.\tC\tT\t.\tPASS\tAC=5;DP=10\n");
        TrackData.annotations(dir, "cds.gff", "CDS 1 12 Name=cds1;Parent=T1");
        String printed = run("Amino Acid Changes", dir.resolve("coding.vcf").toString(), "cds-track=" + dir.resolve("cds.gff"),
                "sequence-track=" + dir.resolve("coding.track.fa"));
        assertTrue(printed.contains("Output: coding (amino acid changes) (FeatureTrack, 1 items)"), printed);
        assertTrue(saved("coding (AA changes)").contains("Coding_region_change=T1:c.5A>G;Amino_acid_change=T1:p.Lys2Arg"));
        assertTrue(saved("coding (AA changes)").contains("Amino_acid_change=T1:p.Pro3Pro"));

        // filter-synonymous drops the Pro3Pro record, and one-letter codes turn Lys2Arg into K2R;
        // assertEquals checks that this is the only data line left.
        run("Amino Acid Changes", dir.resolve("coding.vcf").toString(), "cds-track=" + dir.resolve("cds.gff"),
                "sequence-track=" + dir.resolve("coding.track.fa"), "filter-synonymous=true", "one-letter-codes=true");
        assertEquals("chr1\t5\t.\tA\tG\t.\tPASS\tAC=5;DP=10;Coding_region_change=T1:c.5A>G;Amino_acid_change=T1:p.K2R\n", saved("coding (AA changes)"));
    }

    @Test
    void flankingSequencesComeFromTheReferenceTrack() throws Exception {
        // Position 21 is index 20 in the zero-based reference string. The three bases before it
        // are therefore substring(17, 20) and the three after it are substring(21, 24), with
        // REF/ALT in brackets between them.
        run("Annotate with Flanking Sequences", variants.toString(), "reference=" + TrackData.sequenceTrack(dir), "flanking-size=3");
        String r = TrackData.REFERENCE;
        assertTrue(saved("calls (flanking sequence)").contains("chr1\t21\t.\t" + r.charAt(20) + "\t" + TrackData.alternative(21)
                + "\t.\tPASS\tAC=8;DP=10;Flanking_sequence=" + r.substring(17, 20) + "[" + r.charAt(20) + "/" + TrackData.alternative(21) + "]" + r.substring(21, 24)));
    }

    @Test
    void variantsSeenInEnoughControlReadsAreRemoved() throws Exception {
        TrackData.sequenceTrack(dir);
        // The read covers reference positions 91 to 120, so index 10 is position 101. Putting the
        // call's alternative base there makes one control read support the call at 101, and no
        // read supports the call at 51.
        char[] read = TrackData.REFERENCE.substring(90, 120).toCharArray();
        read[10] = TrackData.alternative(101);
        Workbench.write(dir, "normal.sam", "@SQ\tSN:chr1\tLN:300\nn1\t0\tchr1\t91\t60\t30M\t*\t0\t0\t" + new String(read) + "\t*\n");
        // At minimum-count=1 the single supporting read is enough to remove the call at 101; the
        // calls that survive gain a Control_count field.
        run("Remove Variants Present in Control Reads", variants.toString(), "control-reads=" + dir.resolve("normal.sam"), "minimum-count=1");
        assertFalse(saved("calls (control filtered)").contains("\t101\t"));
        assertTrue(saved("calls (control filtered)").contains("\t51\t") && saved("calls (control filtered)").contains("Control_count=0"));
        // Raising the minimum to 2 keeps the call at 101, which is now annotated with its count of
        // 1.
        run("Remove Variants Present in Control Reads", variants.toString(), "control-reads=" + dir.resolve("normal.sam"), "minimum-count=2");
        assertTrue(saved("calls (control filtered)").contains("\t101\t.\t" + TrackData.REFERENCE.charAt(100) + "\t" + TrackData.alternative(101)
                + "\t.\tPASS\tAC=8;DP=10;Control_count=1"));
    }

    @Test
    void knownVariantsAnnotateOrFilter() throws Exception {
        // The known calls are at 21 and 60. Only 21 matches one of the four calls, so only that
        // record gains known=found, and 51 gains nothing.
        Path known = TrackData.variants(dir, "known.vcf", 21, 60);
        run("Annotate from Known Variants", variants.toString(), "tracks=" + known);
        assertTrue(saved("calls (annotated)").contains("\t21\t.\t" + TrackData.REFERENCE.charAt(20) + "\t" + TrackData.alternative(21) + "\t.\tPASS\tAC=8;DP=10;known=found\n"));
        assertFalse(saved("calls (annotated)").contains("\t51\t.\t" + TrackData.REFERENCE.charAt(50) + "\t" + TrackData.alternative(51) + "\t.\tPASS\tAC=8;DP=10;known"));
        // The filter run leaves a single record out of the four.
        String printed = run("Filter against Known Variants", variants.toString(), "tracks=" + known);
        assertTrue(printed.contains("Output: calls (filtered) (VariantTrack, 1 items)"), printed);
    }

    @Test
    void exonNumbersAreCountedPerTranscript() throws Exception {
        // T1 has two exons (11-40 and 91-130) and T2 has one (141-160). The calls at 21, 101 and
        // 151 are exon 1 of 2, 2 of 2 and 1 of 1, while 51 lies between exons and gets no field.
        Path exons = TrackData.annotations(dir, "exons.gff", "exon 11 40 Name=e1;Parent=T1", "exon 91 130 Name=e2;Parent=T1", "exon 141 160 Name=e3;Parent=T2");
        run("Annotate with Exon Numbers", variants.toString(), "exon-track=" + exons);
        String vcf = saved("calls (exon numbers)");
        assertTrue(vcf.contains("AC=8;DP=10;Exon_number=T1:1/2\n") && vcf.contains("AC=8;DP=10;Exon_number=T1:2/2\n")
                && vcf.contains("AC=8;DP=10;Exon_number=T2:1/1\n"), vcf);
        assertTrue(vcf.contains("\t51\t.\t" + TrackData.REFERENCE.charAt(50) + "\t" + TrackData.alternative(51) + "\t.\tPASS\tAC=8;DP=10\n"), vcf);
    }

    @Test
    void aBadFilterSettingIsReported() throws Exception {
        // This calls wb.run directly rather than run, so no out folder is given. 150 is above the
        // 100% limit, so the wizard refuses the setting and the exit status is 2.
        String printed = wb.run("run", "Remove Marginal Variants", variants.toString(), "minimum-frequency=150");
        assertEquals(2, wb.status());
        assertTrue(printed.contains("! Variant frequency (%) must be at most 100, was 150.0"), printed);
        assertTrue(printed.contains("The wizard cannot be finished"), printed);
        // The two records differ only in AC, 8 against 1, with DP 10 each; at a 50% minimum only
        // one of them remains.
        Path mixed = Workbench.write(dir, "mixed.vcf", HEADER + "chr1\t21\t.\tA\tT\t.\tPASS\tAC=8;DP=10\nchr1\t51\t.\tG\tT\t.\tPASS\tAC=1;DP=10\n");
        assertTrue(run("Remove Marginal Variants", mixed.toString(), "minimum-frequency=50").contains("Output: mixed (filtered) (VariantTrack, 1 items)"));
    }

    @Test
    void namesFilterKeepsOrRemovesTheNamedAnnotations() throws Exception {
        Path genes = TrackData.annotations(dir, "genes.gff", "Gene 11 130 Name=GENE1", "Gene 141 260 Name=GENE2");
        // names=GENE2 keeps only the named gene. The second run adds filter-away-matched=true,
        // which inverts this and keeps everything else.
        String printed = run("Filter Annotations on Name", genes.toString(), "names=GENE2");
        assertTrue(printed.contains("Step 1: Names of genes or other genomic regions\n"), printed);
        assertTrue(Files.readString(out.resolve("genes (filtered).gff")).contains("Name=GENE2") && !Files.readString(out.resolve("genes (filtered).gff")).contains("GENE1"));
        run("Filter Annotations on Name", genes.toString(), "names=GENE2", "filter-away-matched=true");
        assertTrue(Files.readString(out.resolve("genes (filtered).gff")).contains("Name=GENE1") && !Files.readString(out.resolve("genes (filtered).gff")).contains("GENE2"));
    }

    @Test
    void overlapInformationIsAddedOrFilteredOn() throws Exception {
        Path genes = TrackData.annotations(dir, "genes.gff", "Gene 11 130 Name=GENE1", "Gene 141 260 Name=GENE2");
        // GENE2 spans 141-260, so the call at 151 is annotated with it.
        run("Annotate with Overlap Information", variants.toString(), "track=" + genes);
        assertTrue(saved("calls (genes)").contains("AC=8;DP=10;Overlapping_genes=GENE2\n"));
        // BED start 0 and end 60 cover positions 1 to 60. The calls at 21 and 51 are therefore
        // inside and 101 and 151 are outside, so each saved file holds two data lines.
        Path regions = Workbench.write(dir, "regions.bed", "chr1\t0\t60\tfirst\n");
        run("Filter Based on Overlap", variants.toString(), "track=" + regions);
        assertEquals(2, saved("calls (inside regions)").split("\n").length);
        run("Filter Based on Overlap", variants.toString(), "track=" + regions, "keep-overlapping=false");
        assertEquals(2, saved("calls (outside regions)").split("\n").length);
    }

    @Test
    void homozygousReferenceCallsAreRemoved() throws Exception {
        // The first record has ALT equal to REF (A to A) and is dropped; the second remains
        // unchanged.
        Path calls = Workbench.write(dir, "zyg.vcf", HEADER + "chr1\t21\t.\tA\tA\t.\tPASS\tAC=8;DP=10\nchr1\t51\t.\tG\tT\t.\tPASS\tAC=4;DP=10\n");
        run("Remove Homozygous Reference Variants", calls.toString());
        assertEquals("chr1\t51\t.\tG\tT\t.\tPASS\tAC=4;DP=10\n", saved("zyg (no homozygous reference)"));
    }

    @Test
    void informationIsRemovedOrKeptByItsView() throws Exception {
        Path calls = Workbench.write(dir, "info.vcf", HEADER + "chr1\t21\trs1\tA\tT\t.\tPASS\tAC=8;DP=10;Gene=GENE1;Score=3\n");
        // By default the record is kept with only the named INFO key Gene removed. With
        // remove-type=POSITIVE only Gene is kept, and the ID rs1 is also replaced by a dot.
        run("Remove Information from Variants", calls.toString(), "annotations=Gene");
        assertEquals("chr1\t21\trs1\tA\tT\t.\tPASS\tAC=8;DP=10;Score=3\n", saved("info (information removed)"));
        run("Remove Information from Variants", calls.toString(), "annotations=Gene", "remove-type=POSITIVE");
        assertEquals("chr1\t21\t.\tA\tT\t.\tPASS\tAC=8;DP=10;Gene=GENE1\n", saved("info (information removed)"));

        // With no annotations named, step 1 can't be finished.
        String empty = wb.run("run", "Remove Information from Variants", calls.toString());
        assertTrue(empty.contains("Step 1: Remove information\n  ! The step's values can't be used\n  ! The step can't be finished\n"), empty);
    }

    @Test
    void variantsNearExonBoundariesMayChangeSplicing() throws Exception {
        Path exons = TrackData.annotations(dir, "exons.gff", "exon 11 40 Name=e1;Parent=T1", "exon 91 130 Name=e2;Parent=T1");
        // Call 21 is deep inside e1, 41 is one base past e1's end, and 90 is one base before e2's
        // start. Only the two boundary calls are saved, with %20 encoding the space in their INFO
        // values.
        Path calls = TrackData.variants(dir, "near.vcf", 21, 41, 90);
        run("Predict Splice Site Effect", calls.toString(), "exon-track=" + exons);
        String vcf = saved("near (splice site effect)");
        assertTrue(vcf.contains("\t41\t") && vcf.contains("Possible_splice_site_change=e1%20end") && vcf.contains("e2%20start"), vcf);
        assertFalse(vcf.contains("\t21\t"), vcf);
    }
}
