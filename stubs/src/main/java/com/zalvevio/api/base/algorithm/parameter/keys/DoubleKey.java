// Stand-in for the workbench's DoubleKey.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class DoubleKey extends BasicKey<Double> {
    public DoubleKey(AlgoParameters parameters, String prefix, String key) {
        super(parameters, prefix, key, Double.class);
    }

    DoubleKey(DoubleKey other) {
        super(other);
    }

    public void put(double value) {
        put(Double.valueOf(value));
    }
}
