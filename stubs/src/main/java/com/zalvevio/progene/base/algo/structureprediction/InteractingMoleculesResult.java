// Stand-in for the workbench's InteractingMoleculesResult: the drug hits of one variant, one entry per gene it changes.
package com.zalvevio.progene.base.algo.structureprediction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InteractingMoleculesResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<GeneInteractingMoleculesPdbMatch> genePdbMatches;

    public InteractingMoleculesResult(List<GeneInteractingMoleculesPdbMatch> genePdbMatches) {
        this.genePdbMatches = new ArrayList<>(genePdbMatches);
    }

    public List<GeneInteractingMoleculesPdbMatch> getGenePdbMatches() {
        return genePdbMatches;
    }

    public GeneInteractingMoleculesPdbMatch getGenePdbMatches(String geneName) {
        for (GeneInteractingMoleculesPdbMatch g : genePdbMatches) {
            if (g.getGeneName().equals(geneName)) {
                return g;
            }
        }
        return null;
    }
}
