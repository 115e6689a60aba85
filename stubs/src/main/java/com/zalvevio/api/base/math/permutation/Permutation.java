// Stand-in for the workbench's Permutation: a reordering; position i of the result takes element get(i).
package com.zalvevio.api.base.math.permutation;

import java.util.Arrays;

public class Permutation {
    private final int[] order;

    public Permutation(int... order) {
        this.order = order.clone();
    }

    public int size() {
        return order.length;
    }

    public int get(int index) {
        return order[index];
    }

    /** Whether every position keeps its element. */
    public boolean isIdentity() {
        for (int i = 0; i < order.length; i++) {
            if (order[i] != i) {
                return false;
            }
        }
        return true;
    }

    /** Whether each element is taken exactly once, so nothing is added or removed. */
    public boolean isRearrangement() {
        int[] sorted = order.clone();
        Arrays.sort(sorted);
        for (int i = 0; i < sorted.length; i++) {
            if (sorted[i] != i) {
                return false;
            }
        }
        return true;
    }
}
