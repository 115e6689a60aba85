// Stand-in for the workbench's AminoAcidDuplication: a duplication of the reference residues.
package com.zalvevio.api.free.datatypes.bioinformatics.aminoacid;

public class AminoAcidDuplication extends AminoAcidSequenceAlteration {
    private static final long serialVersionUID = 1L;

    public AminoAcidDuplication(int start, String reference, String allele) {
        super(start, reference, allele);
    }
}
