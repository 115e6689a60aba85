// Stand-in for the workbench's AminoAcidVariantUtils.
package com.zalvevio.progene.base.algo.structureprediction;

import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariant;

public final class AminoAcidVariantUtils {
    private AminoAcidVariantUtils() {
    }

    /** The reference residues the variant changes. */
    public static char[] getReferenceSymbols(AminoAcidVariant variant) {
        return variant.getSequenceAlteration().getReference().toCharArray();
    }
}
