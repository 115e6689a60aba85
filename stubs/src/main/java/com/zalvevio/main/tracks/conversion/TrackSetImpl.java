// Stand-in for the workbench's TrackSetImpl: a set of tracks of the old Genomics Gateway.
package com.zalvevio.main.tracks.conversion;

import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackSetImpl extends BasicClcObject {
    private final List<Track<?>> tracks = new ArrayList<>();

    public TrackSetImpl(String name) {
        super(name);
    }

    public void add(Track<?> track) {
        tracks.add(track);
    }

    public List<Track<?>> getTracks() {
        return new ArrayList<>(tracks);
    }
}
