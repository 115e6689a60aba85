/*
 * Runs the three variant callers end to end on a mapping of simulated reads and checks both their
 * printed wizard steps and the VCF each one writes. mapReads runs before each test and maps reads
 * carrying one variant against a reference from Workbench.reference(300), so every test starts
 * from the same SAM file. The callers share the general and noise filter steps. They differ only
 * in their first options step and in the suffix of the output file name.
 */
package com.zalvevio.genomics.actions.combinedvariantcaller;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CombinedVariantActionTest {
    @TempDir
    Path dir;
    private Workbench wb;
    private String reference;
    private Path mapping;

    /** Maps reads with a variant at position 101, as a user would before calling variants. */
    @BeforeEach
    void mapReads() throws Exception {
        wb = new Workbench();
        reference = Workbench.reference(300);
        Path ref = Workbench.write(dir, "ref.fa", ">chr1\n" + reference + "\n");
        Path reads = Workbench.write(dir, "reads.fastq", Workbench.readsWithVariant(reference));
        wb.run("run", "Map Reads to Reference", reads.toString(), "references=" + ref, "--out", dir.toString());
        // The mapping's file name comes from the FASTQ base name, reads, plus " mapping".
        mapping = dir.resolve("reads mapping.sam");
    }

    @Test
    void eachCallerWalksTheSharedFiltersAndItsOwnStepAndFindsTheVariant() throws Exception {
        // charAt(100) is the 0-based index of VCF position 101, so change holds the expected REF
        // and ALT columns.
        String change = reference.charAt(100) + "\t" + Workbench.variantBase(reference);
        // Each row holds the tool name, the title of its own first step and the suffix of its
        // output file name.
        String[][] tools = {{"Fixed Ploidy Variant Detection", "Fixed ploidy options", "FP"},
                {"Basic Variant Detection", "Basic variant detection options", "BV"}, {"Low Frequency Variant Detection", "Low frequency options", "LF"}};
        for (String[] tool : tools) {
            // With minimum-coverage 3 each caller must report the variant, with 6 supporting reads
            // out of a depth of 8 in the INFO column.
            String printed = wb.run("run", tool[0], mapping.toString(), "minimum-coverage=3", "--out", dir.toString());
            assertTrue(printed.contains("Step 1: " + tool[1] + "\n"), printed);
            assertTrue(printed.contains("Step 2: General filters\n  [Reference masking]"), printed);
            assertTrue(printed.contains("  [Read filters]") && printed.contains("  [Coverage and count filters]"), printed);
            assertTrue(printed.contains("Step 3: Noise filters"), printed);
            assertTrue(printed.contains("Outputs: 1, the action counts 1"), printed);
            // The output name is built from the input name and the caller's suffix, for example
            // "reads mapping (Variants_ FP).vcf".
            String vcf = Files.readString(dir.resolve("reads mapping (Variants_ " + tool[2] + ").vcf"));
            assertTrue(vcf.contains("chr1\t101\t.\t" + change + "\t.\tPASS\tAC=6;DP=8"), vcf);
        }
        // A minimum frequency of 80 percent drops the variant, whose frequency is 6/8 = 75
        // percent, so the track is empty; writing into strict leaves the earlier files untouched.
        String strict = wb.run("run", "Fixed Ploidy Variant Detection", mapping.toString(), "minimum-coverage=3", "minimum-frequency=80",
                "--out", dir.resolve("strict").toString());
        assertTrue(strict.contains("(VariantTrack, 0 items)"), strict);
    }

    @Test
    void takesOnlyReadMappingsAndReportsOnVariantTracks() throws Exception {
        Path reads = Workbench.write(dir, "more.fastq", Workbench.fastq("x", "ACGT", 'I'));
        String refused = wb.run("run", "Basic Variant Detection", reads.toString());
        // The refused run must end with status 2 and print both the rejected input and the unmet
        // selection rule.
        assertEquals(2, wb.status());
        assertTrue(refused.contains("Refused input more: more is not of a type this tool takes"), refused);
        assertTrue(refused.contains("The input selection is not complete: Select read mappings"), refused);

        wb.run("run", "Low Frequency Variant Detection", mapping.toString(), "minimum-coverage=3", "--out", dir.toString());
        // The report reads the VCF that the Low Frequency caller wrote just before, so that run
        // must come first.
        String report = wb.run("run", "Create Variant Report", dir.resolve("reads mapping (Variants_ LF).vcf").toString(), "--out", dir.toString());
        assertTrue(report.contains("Variants: 1"), report);
        // The substitution is printed as REF>ALT followed by its count, here 1.
        assertTrue(report.contains(reference.charAt(100) + ">" + Workbench.variantBase(reference) + ": 1"), report);
        assertFalse(report.contains("Refused"), report);
    }
}
