// Stand-in for the workbench's OneTrackAddConstraint: each added object must be a single track, not a track list.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;

public class OneTrackAddConstraint implements SelectionAddConstraint {
    @Override
    public void check(ClcObject[] inputObjects, ClcObject[] currentSelectedObjects, ClcObject candidateObject, Target<String> errorMessages) {
        if (candidateObject instanceof TrackList) {
            errorMessages.put("Select the track itself, not a track list");
        }
    }
}
