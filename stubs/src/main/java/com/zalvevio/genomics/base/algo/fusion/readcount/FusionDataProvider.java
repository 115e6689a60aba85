// Stand-in for the fusion plot's data source: the genes, breakpoints and read count of one fusion, as the plot draws them.
package com.zalvevio.genomics.base.algo.fusion.readcount;

import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataObject;

public class FusionDataProvider {
    private final FusionDataObject data;

    public FusionDataProvider(FusionDataObject data) {
        this.data = data;
    }

    public String getTitle() {
        return data.getName();
    }

    /** The two partners, 5' first, each as "gene (breakpoint)". */
    public String[] getPartners() {
        return new String[]{data.getFivePrimeGene() + " (" + data.getFivePrimeBreakpoint() + ")",
                data.getThreePrimeGene() + " (" + data.getThreePrimeBreakpoint() + ")"};
    }

    public int getSupportingReads() {
        return data.getSupportingReads();
    }
}
