// Stand-in for the workbench's MultiSelectTrackRestrictor: accepts tracks of some kinds.
package com.zalvevio.api.free.gui.components;

import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;

public class MultiSelectTrackRestrictor extends MultiSelectClassRestrictor {
    public MultiSelectTrackRestrictor() {
        this(new Class[]{Track.class}, "Select tracks");
    }

    public MultiSelectTrackRestrictor(Class<?>[] classes, String description) {
        super(classes, description);
    }

    public static MultiSelectTrackRestrictor getSingleVariantTrackRestrictor() {
        MultiSelectTrackRestrictor r = new MultiSelectTrackRestrictor(new Class[]{VariantTrack.class}, "Select variant track");
        r.allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
        return r;
    }

    public static MultiSelectTrackRestrictor getVariantTracksRestrictor() {
        return new MultiSelectTrackRestrictor(new Class[]{VariantTrack.class}, "Select variant tracks");
    }
}
