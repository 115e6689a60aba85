// Stand-in for the workbench's DoubleInt: a mutable pair of ints.
package com.zalvevio.api.base.math.misc;

public class DoubleInt {
    public int n1;
    public int n2;

    public DoubleInt(int n1, int n2) {
        this.n1 = n1;
        this.n2 = n2;
    }

    @Override
    public String toString() {
        return "(" + n1 + ", " + n2 + ")";
    }
}
