// Stand-in for the workbench's SingleTrackEditor: the view of one track.
package com.zalvevio.api.clc.plugins.editors.graphics.gis;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.editors.framework.Editor;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class SingleTrackEditor extends Editor {
    @Override
    public String getClassKey() {
        return "single_track_editor";
    }

    @Override
    public String getName() {
        return "Track";
    }

    @Override
    public boolean canEdit(Class<?>[] types) {
        return types.length == 1 && Track.class.isAssignableFrom(types[0]);
    }

    public Track<?> getTrack() {
        return (Track<?>) getObject();
    }

    @Override
    public JComponent getComponent() {
        // Only a label with the object's name here, unlike the workbench editor, which draws the
        // track.
        ClcObject o = getObject();
        return new JLabel(o == null ? "" : o.getName());
    }
}
