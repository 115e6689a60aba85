// Stand-in for the workbench's GenePdbMatch: the best structure for a gene's protein at a variant, or none.
package com.zalvevio.progene.base.algo.structureprediction;

import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariant;

import java.io.Serializable;

public class GenePdbMatch implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String geneName;
    private final String sequence;
    private final AminoAcidVariant aminoAcidVariant;
    private final PdbMatch pdbMatch;
    private final String summary;

    /** The gene, its protein sequence, the variant's change of it, the best match (or null) and a summary of the search. */
    public GenePdbMatch(String geneName, String sequence, AminoAcidVariant aminoAcidVariant, PdbMatch pdbMatch, String summary) {
        this.geneName = geneName;
        this.sequence = sequence;
        this.aminoAcidVariant = aminoAcidVariant;
        this.pdbMatch = pdbMatch;
        this.summary = summary;
    }

    public String getGeneName() {
        return geneName;
    }

    public String getSequence() {
        return sequence;
    }

    public AminoAcidVariant getAminoAcidVariant() {
        return aminoAcidVariant;
    }

    public PdbMatch getPdbMatch() {
        return pdbMatch;
    }

    public String getSummary() {
        return summary;
    }
}
