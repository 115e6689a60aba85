// Stand-in for the workbench's Region: one or more intervals of positions, zero-based, end exclusive.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Region implements java.io.Serializable {
    /** One end of a region: the range its position may take. */
    public static final class Position {
        private final int min;
        private final int max;

        Position(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }

    /** The intervals as start, end pairs, by start. */
    private final List<int[]> intervals = new ArrayList<>();

    public Region(int start, int end) {
        intervals.add(new int[]{start, end});
    }

    /** A region of several intervals, given as start, end pairs. */
    public Region(List<int[]> parts) {
        for (int[] p : parts) {
            intervals.add(new int[]{p[0], p[1]});
        }
        intervals.sort((a, b) -> Integer.compare(a[0], b[0]));
    }

    public Position getFirstPos() {
        return new Position(intervals.get(0)[0], intervals.get(0)[0]);
    }

    public Position getLastPos() {
        int end = intervals.get(intervals.size() - 1)[1];
        return new Position(end, end);
    }

    public List<int[]> getIntervals() {
        return Collections.unmodifiableList(intervals);
    }

    /** The positions covered. */
    public int getSize() {
        int n = 0;
        for (int[] i : intervals) {
            n += i[1] - i[0];
        }
        return n;
    }

    public boolean isSimple() {
        return intervals.size() == 1;
    }

    public boolean isIntersecting(Region other) {
        return getIntersection(other) != null;
    }

    /** The positions in both regions, or null when they share none. */
    public Region getIntersection(Region other) {
        List<int[]> parts = new ArrayList<>();
        for (int[] a : intervals) {
            for (int[] b : other.intervals) {
                int s = Math.max(a[0], b[0]);
                int e = Math.min(a[1], b[1]);
                if (s < e) {
                    parts.add(new int[]{s, e});
                }
            }
        }
        return parts.isEmpty() ? null : new Region(parts);
    }

    public Region getShifted(int by) {
        List<int[]> parts = new ArrayList<>();
        for (int[] i : intervals) {
            parts.add(new int[]{i[0] + by, i[1] + by});
        }
        return new Region(parts);
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        for (int[] i : intervals) {
            parts.add((i[0] + 1) + ".." + i[1]);
        }
        return parts.size() == 1 ? parts.get(0) : "join(" + String.join(",", parts) + ")";
    }
}
