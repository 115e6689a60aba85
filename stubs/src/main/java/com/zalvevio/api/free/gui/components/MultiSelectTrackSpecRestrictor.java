// Stand-in for the workbench's MultiSelectTrackSpecRestrictor: the tracks that satisfy a track rule.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

public class MultiSelectTrackSpecRestrictor implements MultiSelectRestrictor {
    private final TrackSpec spec;
    private String refusal = "";

    /** Tracks the spec accepts; the description defaults to the spec's. */
    public MultiSelectTrackSpecRestrictor(TrackSpec spec, String description) {
        this.spec = spec;
    }

    @Override
    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        boolean ok = candidateObject instanceof Track && spec.isSatisfied((Track<?>) candidateObject);
        refusal = ok ? "" : candidateObject.getName() + ": " + spec.getDescription();
        return ok;
    }

    @Override
    public String getRestrictionDescription() {
        return spec.getDescription();
    }

    @Override
    public String getLastRefusal() {
        return refusal;
    }
}
