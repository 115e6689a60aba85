// Stand-in for the workbench's PdbMatch: a chain of a protein structure that matches part of a protein.
package com.zalvevio.progene.base.algo.structureprediction;

import java.io.Serializable;
import java.util.Objects;

public class PdbMatch implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String accession;
    private final String chain;
    private final String hitSegment;
    private final int hitSegmentStart;

    /** The structure's accession and chain, and the protein segment that the chain matches, from its zero-based start. */
    public PdbMatch(String accession, String chain, String hitSegment, int hitSegmentStart) {
        this.accession = accession;
        this.chain = chain;
        this.hitSegment = hitSegment;
        this.hitSegmentStart = hitSegmentStart;
    }

    public String getAccession() {
        return accession;
    }

    public String getChain() {
        return chain;
    }

    public String getHitSegment() {
        return hitSegment;
    }

    public int getHitSegmentStart() {
        return hitSegmentStart;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdbMatch && accession.equals(((PdbMatch) o).accession) && chain.equals(((PdbMatch) o).chain)
                && hitSegment.equals(((PdbMatch) o).hitSegment) && hitSegmentStart == ((PdbMatch) o).hitSegmentStart;
    }

    @Override
    public int hashCode() {
        return Objects.hash(accession, chain, hitSegment, hitSegmentStart);
    }
}
