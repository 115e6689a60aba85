// Stand-in for the workbench's AminoAcidReplacement: a replacement of the reference residues by other residues (delins).
package com.zalvevio.api.free.datatypes.bioinformatics.aminoacid;

public class AminoAcidReplacement extends AminoAcidSequenceAlteration {
    private static final long serialVersionUID = 1L;

    public AminoAcidReplacement(int start, String reference, String allele) {
        super(start, reference, allele);
    }
}
