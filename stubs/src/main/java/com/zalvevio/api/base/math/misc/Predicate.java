// Stand-in for the workbench's Predicate.
package com.zalvevio.api.base.math.misc;

public interface Predicate<T> {
    boolean isSatisfiedBy(T value);
}
