// Stand-in for the workbench's ParameterEntry: one parameter name and value in a history entry.
package com.zalvevio.api.free.datatypes.framework.history;

public class ParameterEntry implements java.io.Serializable {
    private final String name;
    private final String value;

    public ParameterEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getParameterName() {
        return name;
    }

    public String getParameterValue() {
        return value;
    }
}
