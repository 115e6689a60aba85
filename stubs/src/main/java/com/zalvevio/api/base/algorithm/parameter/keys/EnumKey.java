// Stand-in for the workbench's EnumKey: one value of an enumeration.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class EnumKey<E extends Enum<E>> extends BasicKey<E> {
    public EnumKey(AlgoParameters parameters, String prefix, String key, Class<E> type) {
        super(parameters, prefix, key, type);
    }

    EnumKey(EnumKey<E> other) {
        super(other);
    }
}
