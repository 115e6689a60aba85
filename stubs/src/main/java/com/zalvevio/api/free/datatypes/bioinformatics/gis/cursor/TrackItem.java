// Stand-in for the workbench's TrackItem: one item of a track with its interval on a chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor;

public class TrackItem<T> implements java.io.Serializable {
    private final int start;
    private final int end;
    private final T value;

    /** An item from start to end, zero-based, end exclusive. */
    public TrackItem(long start, long end, T value) {
        this.start = Math.toIntExact(start);
        this.end = Math.toIntExact(end);
        this.value = value;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public T get() {
        return value;
    }
}
