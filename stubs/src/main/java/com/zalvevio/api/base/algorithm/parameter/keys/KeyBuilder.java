// Stand-in for the workbench's key builder: the fluent settings shared by every key kind.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.math.misc.DoubleInt;

public class KeyBuilder<T, K extends BasicKey<T>> {
    protected final K key;

    protected KeyBuilder(K key) {
        this.key = key;
    }

    public KeyBuilder<T, K> defaultsTo(T value) {
        key.defaultValue = value;
        return this;
    }

    public KeyBuilder<T, K> labelled(String label) {
        key.shortDescription = label;
        return this;
    }

    public KeyBuilder<T, K> describedAs(String description) {
        key.longDescription = description;
        return this;
    }

    public KeyBuilder<T, K> inGroup(ParameterGroup group) {
        key.group = group;
        return this;
    }

    public KeyBuilder<T, K> optional() {
        key.mandatory = false;
        return this;
    }

    public KeyBuilder<T, K> mandatory() {
        key.mandatory = true;
        return this;
    }

    public KeyBuilder<T, K> withMultiplicity(int min, int max) {
        key.multiplicity = new DoubleInt(min, max);
        return this;
    }

    public KeyBuilder<T, K> withRange(double min, double max) {
        key.minimum = min;
        key.maximum = max;
        return this;
    }

    public K done() {
        key.register();
        return key;
    }
}
