// Stand-in for the workbench's ReferenceLocation: the locations the Reference Data Manager can show.
package com.zalvevio.api.genomics.referencedata;

import java.util.Arrays;
import java.util.Collection;

public enum ReferenceLocation {
    LOCAL("Workbench"), SERVER("Server");

    private final String description;

    ReferenceLocation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static Collection<ReferenceLocation> getAll() {
        return Arrays.asList(values());
    }

    @Override
    public String toString() {
        return description;
    }
}
