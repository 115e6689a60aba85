// Stand-in for the workbench's Feature: an annotation on a sequence.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.region.Region;

import java.util.LinkedHashMap;
import java.util.Map;

public class Feature implements java.io.Serializable {
    private final String type;
    private final String name;
    private final int start;
    private final int end;
    private final Map<String, String> annotations = new LinkedHashMap<>();
    private Region region;

    /** An annotation from start to end, zero-based, end exclusive. */
    public Feature(String type, String name, int start, int end) {
        this.type = type;
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /** Further information on the feature, by name, such as a gene name or a score. */
    public Map<String, String> getAnnotations() {
        return annotations;
    }

    public void addAnnotation(String name, String value) {
        annotations.put(name, value);
    }

    /** An annotation over the region, which may have several intervals (such as the exons of a transcript). */
    public Feature(String type, String name, Region region) {
        this(type, name, region.getFirstPos().getMin(), region.getLastPos().getMax());
        this.region = region;
    }

    public Region getRegion() {
        return region != null ? region : new Region(start, end);
    }

    /** The same annotation, with its information, over another region. */
    public Feature getFeatureWithRegion(Region other) {
        Feature f = new Feature(type, name, other);
        f.annotations.putAll(annotations);
        return f;
    }
}
