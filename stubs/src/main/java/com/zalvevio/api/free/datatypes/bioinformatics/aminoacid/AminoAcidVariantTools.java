// Stand-in for the workbench's AminoAcidVariantTools: amino acid changes written as the user reads them.
package com.zalvevio.api.free.datatypes.bioinformatics.aminoacid;

public final class AminoAcidVariantTools {
    private AminoAcidVariantTools() {
    }

    /** One-letter notation with one-based positions: G12D, L5del, K7_E8insA, R3dup, G12delinsDE. */
    public static String toUserString(AminoAcidVariant variant) {
        AminoAcidSequenceAlteration a = variant.getSequenceAlteration();
        String first = a.getReference().isEmpty() ? "" : a.getReference().substring(0, 1);
        String at = first + (a.getStart() + 1);
        if (a instanceof AminoAcidDeletion) {
            return at + "del";
        }
        if (a instanceof AminoAcidInsertion) {
            return at + "_" + (a.getStart() + 2) + "ins" + a.getAllele();
        }
        if (a instanceof AminoAcidDuplication) {
            return at + "dup";
        }
        if (a instanceof AminoAcidReplacement) {
            return at + "delins" + a.getAllele();
        }
        return at + a.getAllele();
    }
}
