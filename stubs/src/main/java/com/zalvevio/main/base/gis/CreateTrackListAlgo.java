// Stand-in for the workbench's CreateTrackListAlgo: puts the chosen tracks in one track list.
package com.zalvevio.main.base.gis;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

import java.util.Collections;
import java.util.List;

/**
 * Returns one track list named Track List that holds every input, each cast to a track.
 */
public class CreateTrackListAlgo extends StandInAlgo {
    public CreateTrackListAlgo(ApplicationContext context) {
        super(context, "Create Track List", "create_track_list_algo", null);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        TrackList list = new TrackList("Track List");
        for (ClcObject o : inputs) {
            list.add((Track<?>) o);
        }
        return Collections.singletonList(list);
    }
}
