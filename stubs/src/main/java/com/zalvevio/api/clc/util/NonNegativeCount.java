// Stand-in for the workbench's NonNegativeCount: a counter that cannot go below zero.
package com.zalvevio.api.clc.util;

public final class NonNegativeCount {
    private int count;

    public void increment() {
        count++;
    }

    public void decrement() {
        if (count == 0) {
            throw new IllegalStateException("The count is already zero");
        }
        count--;
    }

    public boolean isZero() {
        return count == 0;
    }
}
