// Stand-in for the workbench's BooleanKeyBuilder.
package com.zalvevio.api.base.algorithm.parameter.keys;

public class BooleanKeyBuilder extends KeyBuilder<Boolean, BooleanKey> {
    BooleanKeyBuilder(BooleanKey key) {
        super(key);
    }
}
