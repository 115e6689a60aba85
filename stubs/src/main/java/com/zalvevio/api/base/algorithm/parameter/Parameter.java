// Stand-in for the workbench's Parameter: one stored parameter value under its unique key.
package com.zalvevio.api.base.algorithm.parameter;

public class Parameter<T> {
    private final String key;
    private T value;

    public Parameter(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
