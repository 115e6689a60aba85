// Stand-in for the workbench's Filter: says which values to keep.
package com.zalvevio.api.base.util;

public interface Filter<T> {
    boolean doesInclude(T object);
}
