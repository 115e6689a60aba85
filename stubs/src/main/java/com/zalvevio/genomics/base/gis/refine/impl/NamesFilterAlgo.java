// Stand-in for the names filter engine: keeps, or removes, the annotations with the given names.
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NamesFilterAlgo extends StandInAlgo {
    public NamesFilterAlgo(ApplicationContext context) {
        super(context, "Filter Annotations on Name", "names_filter_algo", NamesFilterParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        NamesFilterParameters p = new NamesFilterParameters(getParameters());
        Set<String> names = new HashSet<>(p.getNames());
        if (names.isEmpty()) {
            throw new AlgoException("No names were given");
        }
        boolean keepMatched = !p.getFilterAwayNamesMatched();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            FeatureTrack track = (FeatureTrack) input;
            FeatureTrack kept = new FeatureTrack(track.getName() + " (filtered)", track.getGenome(), track.getTrackType());
            for (Chromosome c : track.getGenome().getChromosomes()) {
                for (TrackItem<Feature> item : track.getItems(c)) {
                    if (names.contains(item.get().getName()) == keepMatched) {
                        kept.addItem(c, item);
                    }
                }
            }
            outputs.add(kept);
        }
        return outputs;
    }
}
