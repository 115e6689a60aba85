// Stand-in for the workbench's ListTarget: a target that keeps what it receives, in order.
package com.zalvevio.api.base.math.misc;

import java.util.ArrayList;
import java.util.List;

public class ListTarget<T> implements Target<T> {
    private final List<T> values = new ArrayList<>();

    @Override
    public void put(T value) {
        values.add(value);
    }

    public List<T> getList() {
        return values;
    }
}
