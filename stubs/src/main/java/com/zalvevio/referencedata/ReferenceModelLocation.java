// Stand-in for the workbench's ReferenceModelLocation: the reference model on this machine, on the server, or both.
package com.zalvevio.referencedata;

public enum ReferenceModelLocation {
    LOCAL("local"), SERVER("server"), BOTH("local and server");

    private final String description;

    ReferenceModelLocation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
