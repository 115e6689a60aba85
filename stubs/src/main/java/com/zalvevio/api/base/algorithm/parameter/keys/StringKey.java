// Stand-in for the workbench's StringKey.
package com.zalvevio.api.base.algorithm.parameter.keys;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class StringKey extends BasicKey<String> {
    public StringKey(AlgoParameters parameters, String prefix, String key) {
        super(parameters, prefix, key, String.class);
    }

    StringKey(StringKey other) {
        super(other);
    }

    /** The character that separates the values of a key that holds several, when shown as one text. */
    public char getValueSeparator() {
        return ',';
    }
}
