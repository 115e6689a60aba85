// Stand-in for the workbench's TrackItem: one item of a track with its interval on a chromosome.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor;

public class TrackItem<T> {
    private final long start;
    private final long end;
    private final T value;

    /** An item from start to end, zero-based, end exclusive. */
    public TrackItem(long start, long end, T value) {
        this.start = start;
        this.end = end;
        this.value = value;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public T get() {
        return value;
    }
}
