// Stand-in for the workbench's IntegerList: a list of ints.
package com.zalvevio.api.base.util.primitive.ints;

import java.util.ArrayList;
import java.util.List;

public class IntegerList {
    final List<Integer> values = new ArrayList<>();

    IntegerList() {
    }

    public void add(int value) {
        values.add(value);
    }

    public boolean contains(int value) {
        return values.contains(value);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }

    public int get(int index) {
        return values.get(index);
    }
}
