// Stand-in for the workbench's Source: something that supplies a value on demand.
package com.zalvevio.api.base.math.misc;

public interface Source<T> {
    T get();
}
