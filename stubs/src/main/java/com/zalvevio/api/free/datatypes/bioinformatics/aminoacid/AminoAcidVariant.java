// Stand-in for the workbench's AminoAcidVariant: a change of a protein, by the protein and its alteration.
package com.zalvevio.api.free.datatypes.bioinformatics.aminoacid;

import java.io.Serializable;
import java.util.Objects;

public class AminoAcidVariant implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String protein;
    private final AminoAcidSequenceAlteration alteration;

    public AminoAcidVariant(String protein, AminoAcidSequenceAlteration alteration) {
        this.protein = protein;
        this.alteration = alteration;
    }

    public String getProtein() {
        return protein;
    }

    public AminoAcidSequenceAlteration getSequenceAlteration() {
        return alteration;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AminoAcidVariant && protein.equals(((AminoAcidVariant) o).protein) && alteration.equals(((AminoAcidVariant) o).alteration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(protein, alteration);
    }

    @Override
    public String toString() {
        return AminoAcidVariantTools.toUserString(this);
    }
}
