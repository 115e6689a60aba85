// Stand-in for the workbench's SingleInt: one mutable int.
package com.zalvevio.api.base.math.misc;

public class SingleInt {
    public int n;

    public SingleInt(int n) {
        this.n = n;
    }
}
