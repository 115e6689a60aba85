// Stand-in for the workbench's IntegerKey.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class IntegerKey extends BasicKey<Integer> {
    public IntegerKey(AlgoParameters parameters, String prefix, String key) {
        super(parameters, prefix, key, Integer.class);
    }

    IntegerKey(IntegerKey other) {
        super(other);
    }

    public void put(int value) {
        put(Integer.valueOf(value));
    }
}
