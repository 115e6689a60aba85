// Stand-in for the workbench's AminoAcidInsertion: a insertion of the allele residues after start.
package com.zalvevio.api.free.datatypes.bioinformatics.aminoacid;

public class AminoAcidInsertion extends AminoAcidSequenceAlteration {
    private static final long serialVersionUID = 1L;

    public AminoAcidInsertion(int start, String reference, String allele) {
        super(start, reference, allele);
    }
}
