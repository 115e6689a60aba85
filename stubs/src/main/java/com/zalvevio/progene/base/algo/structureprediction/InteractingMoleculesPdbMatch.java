// Stand-in for the workbench's InteractingMoleculesPdbMatch: a drug bound in a structure that matches a gene's protein.
package com.zalvevio.progene.base.algo.structureprediction;

import com.zalvevio.api.free.datatypes.bioinformatics.aminoacid.AminoAcidVariant;

import java.io.Serializable;

public class InteractingMoleculesPdbMatch implements Serializable {
    private static final long serialVersionUID = 1L;
    private final PdbMatch pdbMatch;
    private final String geneName;
    private final String sequence;
    private final AminoAcidVariant aminoAcidVariant;
    private final String hetId;
    private final String moleculeName;
    private final String drugBankIds;
    private final double evalue;
    private final String organism;
    private final String description;

    public InteractingMoleculesPdbMatch(PdbMatch pdbMatch, String geneName, String sequence, AminoAcidVariant aminoAcidVariant, String hetId,
                                        String moleculeName, String drugBankIds, double evalue, String organism, String description) {
        this.pdbMatch = pdbMatch;
        this.geneName = geneName;
        this.sequence = sequence;
        this.aminoAcidVariant = aminoAcidVariant;
        this.hetId = hetId;
        this.moleculeName = moleculeName;
        this.drugBankIds = drugBankIds;
        this.evalue = evalue;
        this.organism = organism;
        this.description = description;
    }

    public PdbMatch getPdbMatch() {
        return pdbMatch;
    }

    public String getGeneName() {
        return geneName;
    }

    public String getSequence() {
        return sequence;
    }

    public AminoAcidVariant getAminoAcidVariant() {
        return aminoAcidVariant;
    }

    /** The molecule's code in the structure. */
    public String getHetId() {
        return hetId;
    }

    public String getMoleculeName() {
        return moleculeName;
    }

    /** The DrugBank entries of the molecule, as HTML. */
    public String getDrugBankIds() {
        return drugBankIds;
    }

    public double getEvalue() {
        return evalue;
    }

    public String getOrganism() {
        return organism;
    }

    public String getDescription() {
        return description;
    }
}
