// Stand-in for the workbench's GeneInteractingMoleculesPdbMatch: the drugs found in structures of one gene's protein.
package com.zalvevio.progene.base.algo.structureprediction;

import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeneInteractingMoleculesPdbMatch implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String geneName;
    private final AminoAcidVariant aminoAcidVariant;
    private final List<InteractingMoleculesPdbMatch> matches;
    private final String summary;

    public GeneInteractingMoleculesPdbMatch(String geneName, AminoAcidVariant aminoAcidVariant, List<InteractingMoleculesPdbMatch> matches, String summary) {
        this.geneName = geneName;
        this.aminoAcidVariant = aminoAcidVariant;
        this.matches = new ArrayList<>(matches);
        this.summary = summary;
    }

    public String getGeneName() {
        return geneName;
    }

    public AminoAcidVariant getAminoAcidVariant() {
        return aminoAcidVariant;
    }

    public List<InteractingMoleculesPdbMatch> getInteractingMoleculePdbMatches() {
        return matches;
    }

    /** Such as "2 hits (see table)", or "No hits". */
    public String getSummary() {
        return summary;
    }
}
