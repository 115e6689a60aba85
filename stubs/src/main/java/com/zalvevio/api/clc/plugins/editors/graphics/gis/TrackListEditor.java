// Stand-in for the workbench's TrackListEditor: the view of a track list.
package com.zalvevio.api.clc.plugins.editors.graphics.gis;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.editors.framework.Editor;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class TrackListEditor extends Editor {
    @Override
    public String getClassKey() {
        return "track_list_editor";
    }

    @Override
    public String getName() {
        return "Track List";
    }

    @Override
    public boolean canEdit(Class<?>[] types) {
        return types.length == 1 && TrackList.class.isAssignableFrom(types[0]);
    }

    public TrackList getTrackList() {
        return (TrackList) getObject();
    }

    @Override
    public JComponent getComponent() {
        // Only a label with the object's name here, unlike the workbench editor, which draws the
        // list's tracks.
        ClcObject o = getObject();
        return new JLabel(o == null ? "" : o.getName());
    }
}
