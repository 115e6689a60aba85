// Stand-in for the old Genomics Gateway converter: a track set becomes a track list of its tracks, a single track a track list of it.
package com.zalvevio.main.tracks.conversion;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one track list per input, in input order; any input that is neither a track set nor a
 * track fails the whole run.
 */
public class BetaConvertAlgo extends StandInAlgo {
    public BetaConvertAlgo(ApplicationContext context) {
        super(context, "Convert Old Genomics Gateway Data", "beta_convert_algo", null);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            TrackList list = new TrackList(input.getName() + " (converted)");
            if (input instanceof TrackSetImpl) {
                for (Track<?> t : ((TrackSetImpl) input).getTracks()) {
                    list.add(t);
                }
            } else if (input instanceof Track) {
                list.add((Track<?>) input);
            } else {
                throw new AlgoException(input.getName() + " holds no track set");
            }
            outputs.add(list);
        }
        return outputs;
    }
}
