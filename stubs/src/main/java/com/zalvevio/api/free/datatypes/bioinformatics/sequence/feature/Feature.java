// Stand-in for the workbench's Feature: an annotation on a sequence.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature;

public class Feature {
    private final String type;
    private final String name;
    private final int start;
    private final int end;

    /** An annotation from start to end, zero-based, end exclusive. */
    public Feature(String type, String name, int start, int end) {
        this.type = type;
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
