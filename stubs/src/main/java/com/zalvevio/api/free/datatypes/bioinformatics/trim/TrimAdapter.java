// Stand-in for the workbench's TrimAdapter: an adapter sequence to remove from reads.
package com.zalvevio.api.free.datatypes.bioinformatics.trim;

public class TrimAdapter {
    private final String name;
    private final String sequence;
    private final boolean discardWhenNotFound;

    public TrimAdapter(String name, String sequence, boolean discardWhenNotFound) {
        this.name = name;
        this.sequence = sequence.toUpperCase();
        this.discardWhenNotFound = discardWhenNotFound;
    }

    public String getName() {
        return name;
    }

    public String getSequence() {
        return sequence;
    }

    /** Reads without the adapter are discarded. */
    public boolean isDiscardWhenNotFound() {
        return discardWhenNotFound;
    }
}
