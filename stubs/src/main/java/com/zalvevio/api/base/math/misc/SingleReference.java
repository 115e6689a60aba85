// Stand-in for the workbench's SingleReference: a holder of one value, that inner classes can set.
package com.zalvevio.api.base.math.misc;

public class SingleReference<T> {
    public T r;

    public SingleReference(T value) {
        this.r = value;
    }
}
