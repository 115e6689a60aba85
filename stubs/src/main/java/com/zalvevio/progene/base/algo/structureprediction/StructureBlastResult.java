// Stand-in for the workbench's StructureBlastResult: the structures found for one variant, one per gene it changes.
package com.zalvevio.progene.base.algo.structureprediction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StructureBlastResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<GenePdbMatch> genePdbMatches;

    public StructureBlastResult(List<GenePdbMatch> genePdbMatches) {
        this.genePdbMatches = new ArrayList<>(genePdbMatches);
    }

    public List<GenePdbMatch> getGenePdbMatches() {
        return genePdbMatches;
    }

    /** The match of the named gene, or null. */
    public GenePdbMatch getGenePdbMatches(String geneName) {
        for (GenePdbMatch g : genePdbMatches) {
            if (g.getGeneName().equals(geneName)) {
                return g;
            }
        }
        return null;
    }
}
