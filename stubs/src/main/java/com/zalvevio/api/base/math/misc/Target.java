// Stand-in for the workbench's Target: something that receives values, such as error messages.
package com.zalvevio.api.base.math.misc;

public interface Target<T> {
    void put(T value);
}
