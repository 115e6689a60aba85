// Stand-in for the workbench's AminoAcidSequenceAlteration: a change of a protein sequence; this class itself is a substitution of one residue.
package com.zalvevio.api.free.datatypes.bioinformatics.aminoacid;

import java.io.Serializable;
import java.util.Objects;

public class AminoAcidSequenceAlteration implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int start;
    private final String reference;
    private final String allele;

    /** The residues from start (zero-based) that read reference in the protein, and allele instead. */
    public AminoAcidSequenceAlteration(int start, String reference, String allele) {
        this.start = start;
        this.reference = reference;
        this.allele = allele;
    }

    public int getStart() {
        return start;
    }

    public String getReference() {
        return reference;
    }

    public String getAllele() {
        return allele;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && start == ((AminoAcidSequenceAlteration) o).start
                && reference.equals(((AminoAcidSequenceAlteration) o).reference) && allele.equals(((AminoAcidSequenceAlteration) o).allele);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), start, reference, allele);
    }
}
