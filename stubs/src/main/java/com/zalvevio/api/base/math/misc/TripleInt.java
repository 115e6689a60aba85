// Stand-in for the workbench's TripleInt: three mutable ints.
package com.zalvevio.api.base.math.misc;

public class TripleInt {
    public int n1;
    public int n2;
    public int n3;

    public TripleInt(int n1, int n2, int n3) {
        this.n1 = n1;
        this.n2 = n2;
        this.n3 = n3;
    }
}
