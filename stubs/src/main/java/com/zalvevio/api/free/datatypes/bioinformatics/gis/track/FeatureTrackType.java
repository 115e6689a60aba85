// Stand-in for the workbench's FeatureTrackType: the kind of annotations an annotation track holds.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.track;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.FeatureTypes;

public class FeatureTrackType implements java.io.Serializable {
    public static final FeatureTrackType VARIATION = new FeatureTrackType(FeatureTypes.VARIATION);
    /** Tracks of mRNA-like annotations. */
    public static final FeatureTrackType MRNA_LIKE = new FeatureTrackType("mRNA-like");

    private final String description;

    public FeatureTrackType(String description) {
        this.description = description;
    }

    public String getName() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureTrackType && description.equalsIgnoreCase(((FeatureTrackType) o).description);
    }

    @Override
    public int hashCode() {
        return description.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
