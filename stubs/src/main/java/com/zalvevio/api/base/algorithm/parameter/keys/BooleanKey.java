// Stand-in for the workbench's BooleanKey.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class BooleanKey extends BasicKey<Boolean> {
    public BooleanKey(AlgoParameters parameters, String prefix, String key) {
        super(parameters, prefix, key, Boolean.class);
    }

    BooleanKey(BooleanKey other) {
        super(other);
    }

    public void put(boolean value) {
        put(Boolean.valueOf(value));
    }

    @Override
    public Boolean get() {
        Boolean b = super.get();
        return b != null && b;
    }
}
