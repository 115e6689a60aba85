// Stand-in for the workbench's TrackAction: an action of a track's menu in a track editor, given the editor and the track.
package com.zalvevio.api.clc.plugins.editors.graphics.gis.actions;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.editors.framework.Editor;

public interface TrackAction {
    /** The tracks the action is offered on. */
    TrackSpec getTrackSpec();

    /** The editor and the track the action was chosen on. */
    void setContext(Editor editor, Track<?> track);
}
