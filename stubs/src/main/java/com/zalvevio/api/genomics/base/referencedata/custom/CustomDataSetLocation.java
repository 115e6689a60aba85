// Stand-in for the workbench's CustomDataSetLocation: where a custom reference data set is kept.
package com.zalvevio.api.genomics.base.referencedata.custom;

import java.util.Arrays;
import java.util.List;

public enum CustomDataSetLocation {
    LOCAL("Workbench"), SERVER("Server");

    private final String description;

    CustomDataSetLocation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static List<CustomDataSetLocation> getAll() {
        return Arrays.asList(values());
    }

    @Override
    public String toString() {
        return description;
    }
}
