/*
 * Runs the workbench's migrate command on old workflow steps of the variant-removal and VCF export
 * tools and checks the printed outcome. The checks cover which new action each step becomes, which
 * parameters and locks it carries over or sets, and how input ports are renamed. Each test builds
 * its own Workbench. The VCF written by vcf() supplies a real file for the track parameters. Every
 * assert passes the whole printout as its message, so a failure shows it.
 */
package com.zalvevio.genomics;

import com.zalvevio.testsupport.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BiomedicalEndMigrationsInitializerTest {
    @TempDir
    Path dir;

    /**
     * Writes a one-variant VCF with a 300-base chr1 into the temporary directory and returns its
     * path as text; the migrated track parameter is printed as "regions", the file's base name.
     */
    private String vcf() throws Exception {
        return Workbench.write(dir, "regions.vcf", "##contig=<ID=chr1,length=300>\n#CHROM\tPOS\tID\tREF\tALT\nchr1\t10\t.\tA\tG\n").toString();
    }

    @Test
    void regionFiltersBecomeFilterBasedOnOverlap() throws Exception {
        Workbench wb = new Workbench();
        // The argument with the lock: prefix gives the old parameter a lock, and that lock must
        // reach the new track key unchanged.
        String inside = wb.run("migrate", "RemoveVariantsInsideGenomeRegions", "remove_inside_genome_regionsParameters.track=" + vcf(),
                "lock:remove_inside_genome_regionsParameters.track=LOCKED");
        assertTrue(inside.contains("to FilterBasedOnOverlapAction: done"), inside);
        assertTrue(inside.contains("parameter filter_based_on_overlap.keep-overlapping = false"), inside);
        assertTrue(inside.contains("parameter filter_based_on_overlap.track = regions"), inside);
        assertTrue(inside.contains("lock filter_based_on_overlap.track = LOCKED"), inside);
        // The outside-target step maps to the same action but with keep-overlapping true, the
        // opposite of the inside step.
        String outside = wb.run("migrate", "RemoveVariantsOutsideTargetRegions", "remove_outside_target_regionsParameters.track=" + vcf());
        assertTrue(outside.contains("keep-overlapping = true"), outside);
        // Without an old lock the track gets the end user role.
        assertTrue(outside.contains("lock filter_based_on_overlap.track = ENDUSER"), outside);
    }

    @Test
    void externalDatabaseRemovalsKeepTheOtherVariantsAndMapPorts() throws Exception {
        Workbench wb = new Workbench();
        // Removing variants found in an external database becomes a filter that keeps the
        // unidentified ones, and the old input port name is mapped to the new action's port.
        String found = wb.run("migrate", "RemoveVariantsFoundExternalDbAction", "remove_variants_found_extdbParameters.track=" + vcf());
        assertTrue(found.contains("to DbVariationFilterAction: done"), found);
        assertTrue(found.contains("db_variant_filter.filter-action = KEEP_UNIDENTIFIED"), found);
        assertTrue(found.contains("db_variant_filter.auto-join = true"), found);
        assertTrue(found.contains("input port input-track-variantfilter -> input-track-db-variant-filter"), found);
        // The not-found variant keeps the identified matches instead.
        String notFound = wb.run("migrate", "RemoveVariantsNotFoundExternalDbAction", "remove_variants_notfound_extdbParameters.track=" + vcf());
        assertTrue(notFound.contains("db_variant_filter.filter-action = KEEP_IDENTIFIED_MATCH"), notFound);
    }

    @Test
    void renamesKeepParametersAndBiomedicalVcfExportMovesItsNaming() throws Exception {
        Workbench wb = new Workbench();
        // A rename keeps the parameter key and value; the printout lists the old names in
        // brackets, followed by the new name.
        String rename = wb.run("migrate", "MarginalCallsFilterAction", "marginal.minimum-frequency=5");
        assertTrue(rename.contains("[Remove False Positives, Filter Marginal Variant Calls]"), rename);
        assertTrue(rename.contains("named Remove Marginal Variants: done"), rename);
        assertTrue(rename.contains("parameter marginal.minimum-frequency = 5"), rename);
        String export = wb.run("migrate", "export_vcf_biomedical", "vcf.custom-output-name={input}.vcf");
        // Splitting on the marker and subtracting one counts its occurrences, so the export step
        // must be migrated exactly once.
        assertEquals(1, export.split("to export_vcf: done").length - 1, export);
        // With no --version argument the migration must report this exact version text.
        assertTrue(export.contains("(version 1.5999999999999999)"), export);
        // Each of the two migrations reads only the steps of its versions.
        String later = wb.run("migrate", "export_vcf_biomedical", "--version", "1.7");
        assertTrue(later.contains("(version 1.7) to export_vcf: done") && !later.contains("1.5999"), later);
        // The naming value moves from custom-output-name to output-file-name unchanged, and the
        // old key must be gone.
        assertTrue(export.contains("parameter vcf.output-file-name = {input}.vcf") && !export.contains("custom-output-name"), export);
    }
}
