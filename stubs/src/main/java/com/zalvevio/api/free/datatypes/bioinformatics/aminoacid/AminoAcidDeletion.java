// Stand-in for the workbench's AminoAcidDeletion: a deletion of the reference residues.
package com.zalvevio.api.free.datatypes.bioinformatics.aminoacid;

public class AminoAcidDeletion extends AminoAcidSequenceAlteration {
    private static final long serialVersionUID = 1L;

    public AminoAcidDeletion(int start, String reference, String allele) {
        super(start, reference, allele);
    }
}
