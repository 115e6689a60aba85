// Stand-in for the workbench's TypeTrackSpec: tracks of a class, or annotation tracks of a type.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.spec;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

public class TypeTrackSpec extends TrackSpec {
    private final Class<?> trackClass;
    private final FeatureTrackType type;

    public TypeTrackSpec(String description, Class<?> trackClass) {
        super(description);
        this.trackClass = trackClass;
        this.type = null;
    }

    public TypeTrackSpec(String description, FeatureTrackType type) {
        super(description);
        this.trackClass = null;
        this.type = type;
    }

    @Override
    public boolean isSatisfied(Track<?> track) {
        if (trackClass != null) {
            return trackClass.isInstance(track);
        }
        return type != null && type.equals(track.getTrackType());
    }
}
