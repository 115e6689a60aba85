// Stand-in for the workbench's ClcKeyValue: a named value of an annotation.
package com.zalvevio.api.free.datatypes;

public class ClcKeyValue {
    private final String key;
    private final String value;

    public ClcKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
