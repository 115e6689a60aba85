// Stand-in for the workbench's FusionDataObject: one fusion of two genes, with its breakpoints and supporting reads.
package com.zalvevio.api.clc.datatypes.bioinformatics.rnascan;

public class FusionDataObject implements java.io.Serializable {
    private final String fivePrimeGene;
    private final String fivePrimeBreakpoint;
    private final String threePrimeGene;
    private final String threePrimeBreakpoint;
    private final int supportingReads;

    public FusionDataObject(String fivePrimeGene, String fivePrimeBreakpoint, String threePrimeGene, String threePrimeBreakpoint, int supportingReads) {
        this.fivePrimeGene = fivePrimeGene;
        this.fivePrimeBreakpoint = fivePrimeBreakpoint;
        this.threePrimeGene = threePrimeGene;
        this.threePrimeBreakpoint = threePrimeBreakpoint;
        this.supportingReads = supportingReads;
    }

    /** The fusion's name, 5' gene before 3' gene. */
    public String getName() {
        return fivePrimeGene + "--" + threePrimeGene;
    }

    public String getFivePrimeGene() {
        return fivePrimeGene;
    }

    public String getFivePrimeBreakpoint() {
        return fivePrimeBreakpoint;
    }

    public String getThreePrimeGene() {
        return threePrimeGene;
    }

    public String getThreePrimeBreakpoint() {
        return threePrimeBreakpoint;
    }

    public int getSupportingReads() {
        return supportingReads;
    }
}
