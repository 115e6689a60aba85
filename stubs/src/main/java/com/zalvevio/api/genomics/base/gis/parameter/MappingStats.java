// Stand-in for the workbench's MappingStats: the graphs that can be made from a reads track.
package com.zalvevio.api.genomics.base.gis.parameter;

public enum MappingStats {
    READ_COVERAGE("read-coverage", "Read coverage"),
    REVERSE_READ_COVERAGE("reverse-read-coverage", "Reverse read coverage"),
    PAIRED_END_DISTANCE("paired-end-distance", "Paired end distance");

    private final String key;
    private final String title;

    MappingStats(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
