// Stand-in for the workbench's KeyChangeListener.
package com.zalvevio.api.base.algorithm.parameter.keys;

public interface KeyChangeListener<T> {
    void keyChanged(Key<T> key);
}
