/*
 * Registers three columns with VariantTableConfiguration; each column is a function that turns a
 * variant into its cell text.
 */
package com.zalvevio.genomics.base.combinedvariantcaller.table;

import com.zalvevio.api.free.datatypes.bioinformatics.variant.VariantTableConfiguration;

import java.util.Locale;

/**
 * Adds the columns of the genomics variant callers to the variant table: the reads that show the
 * allele, all reads there, and the allele's frequency in percent.
 */
public final class GenomicsVariantTableConfiguration {

    private GenomicsVariantTableConfiguration() {
    }

    public static void configure() {
        VariantTableConfiguration.addColumn("Count", v -> String.valueOf(v.getCount()));
        VariantTableConfiguration.addColumn("Coverage", v -> String.valueOf(v.getCoverage()));
        // Locale.ROOT keeps '.' as the decimal separator in every locale; for example, a frequency
        // of 12.3 is shown as "12.30".
        VariantTableConfiguration.addColumn("Frequency", v -> String.format(Locale.ROOT, "%.2f", v.getFrequency()));
    }
}
