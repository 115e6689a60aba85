// Stand-in for the overlap filter engine: keeps the items that overlap (or do not overlap) the regions of another track.
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.genomics.base.gis.parameter.FilterBasedOnOverlapParameters;

import java.util.ArrayList;
import java.util.List;

public class OverlapFilterAlgo extends StandInAlgo {
    public OverlapFilterAlgo(ApplicationContext context) {
        super(context, "Filter Based on Overlap", "filter_based_on_overlap_algo", FilterBasedOnOverlapParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        FilterBasedOnOverlapParameters p = new FilterBasedOnOverlapParameters(getParameters());
        Track<?> regions = (Track<?>) p.key_parameter_track.getClcObject(getApplicationContext());
        boolean keepOverlapping = p.keepOverlapping.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            String name = input.getName() + (keepOverlapping ? " (inside " : " (outside ") + regions.getName() + ")";
            if (input instanceof VariantTrack) {
                outputs.add(StandInTracks.mapVariants((VariantTrack) input, name, (c, item) ->
                        StandInTracks.overlapping(regions, c, item.getStart(), item.getEnd()).isEmpty() != keepOverlapping ? item.get() : null));
            } else if (input instanceof FeatureTrack) {
                FeatureTrack track = (FeatureTrack) input;
                FeatureTrack kept = new FeatureTrack(name, track.getGenome(), track.getTrackType());
                for (Chromosome c : track.getGenome().getChromosomes()) {
                    for (TrackItem<Feature> item : track.getItems(c)) {
                        if (StandInTracks.overlapping(regions, c, item.getStart(), item.getEnd()).isEmpty() != keepOverlapping) {
                            kept.addItem(c, item);
                        }
                    }
                }
                outputs.add(kept);
            } else {
                throw new AlgoException(input.getName() + " is not a variant or annotation track");
            }
        }
        return outputs;
    }
}
