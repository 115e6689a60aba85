// Stand-in for the workbench's IntegerKeyBuilder.
package com.zalvevio.api.base.algorithm.parameter.keys;

public class IntegerKeyBuilder extends KeyBuilder<Integer, IntegerKey> {
    IntegerKeyBuilder(IntegerKey key) {
        super(key);
    }
}
