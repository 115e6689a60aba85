// Stand-in for the workbench's TrackList: tracks on one genome, shown together.
package com.zalvevio.api.free.datatypes.bioinformatics.gis;

import com.zalvevio.api.free.datatypes.BasicClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackList extends BasicClcObject implements Iterable<Track<?>> {
    private final List<Track<?>> tracks = new ArrayList<>();

    public TrackList(String name) {
        super(name);
    }

    public void add(Track<?> track) {
        tracks.add(track);
    }

    @Override
    public Iterator<Track<?>> iterator() {
        return new ArrayList<>(tracks).iterator();
    }
}
