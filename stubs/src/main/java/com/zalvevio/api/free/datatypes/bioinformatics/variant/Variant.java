// Stand-in for the workbench's Variant: a difference from the reference at one place.
package com.zalvevio.api.free.datatypes.bioinformatics.variant;

public class Variant {
    private final String chromosome;
    private final long position;
    private final String reference;
    private final String allele;
    private final int count;
    private final int coverage;

    /** A variant at a zero-based position, with the reads that show it and all reads there. */
    public Variant(String chromosome, long position, String reference, String allele, int count, int coverage) {
        this.chromosome = chromosome;
        this.position = position;
        this.reference = reference;
        this.allele = allele;
        this.count = count;
        this.coverage = coverage;
    }

    public String getChromosome() {
        return chromosome;
    }

    public long getPosition() {
        return position;
    }

    public String getReference() {
        return reference;
    }

    public String getAllele() {
        return allele;
    }

    public int getCount() {
        return count;
    }

    public int getCoverage() {
        return coverage;
    }

    public double getFrequency() {
        return coverage == 0 ? 0 : 100.0 * count / coverage;
    }

    @Override
    public String toString() {
        return chromosome + ":" + (position + 1) + " " + reference + ">" + allele;
    }
}
