// Stand-in for the workbench's ProteinChainChanges: the variants to show on one chain of a structure.
package com.zalvevio.progene.base.algo.structureprediction;

import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariant;

import java.util.ArrayList;
import java.util.List;

public class ProteinChainChanges {
    private final PdbMatch pdbMatch;
    private final List<AminoAcidVariant> aminoAcidVariants;

    /** The list is kept as given, so that callers can add to it. */
    public ProteinChainChanges(PdbMatch pdbMatch, List<AminoAcidVariant> aminoAcidVariants) {
        this.pdbMatch = pdbMatch;
        this.aminoAcidVariants = aminoAcidVariants;
    }

    public PdbMatch getPdbMatch() {
        return pdbMatch;
    }

    public List<AminoAcidVariant> getAminoAcidVariants() {
        return aminoAcidVariants;
    }

    /** One chain with the one variant. */
    public static List<ProteinChainChanges> getListOfChanges(PdbMatch pdbMatch, AminoAcidVariant variant) {
        List<AminoAcidVariant> variants = new ArrayList<>();
        variants.add(variant);
        List<ProteinChainChanges> result = new ArrayList<>();
        result.add(new ProteinChainChanges(pdbMatch, variants));
        return result;
    }
}
