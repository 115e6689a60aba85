// Stand-in for the workbench's TrackSpec: a rule for which tracks an action or parameter takes.
package com.zalvevio.api.free.datatypes.bioinformatics.gis.spec;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;

public abstract class TrackSpec {
    private final String description;

    protected TrackSpec(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public abstract boolean isSatisfied(Track<?> track);

    /** Whether the entry holds a track that satisfies the rule. */
    public boolean isSatisfied(ClcObjectHolder holder) {
        return holder.getClcObject() instanceof Track && isSatisfied((Track<?>) holder.getClcObject());
    }
}
