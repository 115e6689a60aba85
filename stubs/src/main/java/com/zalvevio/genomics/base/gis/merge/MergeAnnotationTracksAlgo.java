// Stand-in for the annotation track merge engine: the annotations of every track on one track; those of the same type over the same region become one.
package com.zalvevio.genomics.base.gis.merge;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;

import java.util.ArrayList;
import java.util.List;

public class MergeAnnotationTracksAlgo extends StandInAlgo {
    public MergeAnnotationTracksAlgo(ApplicationContext context) {
        super(context, "Merge Annotation Tracks", "merge_annotation_tracks_algo", null);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        FeatureTrack first = (FeatureTrack) inputs.get(0);
        FeatureTrack merged = new FeatureTrack("Merged " + first.getTrackType() + " (" + inputs.size() + " tracks)", first.getGenome(),
                first.getTrackType());
        for (ClcObject o : inputs) {
            FeatureTrack t = (FeatureTrack) o;
            for (Chromosome c : t.getGenome().getChromosomes()) {
                Chromosome into = first.getGenome().getChromosome(c.getName());
                for (TrackItem<Feature> item : t.getItems(c)) {
                    Feature same = null;
                    for (TrackItem<Feature> m : merged.getItems(into)) {
                        boolean sameRegion = m.getStart() == item.getStart() && m.getEnd() == item.getEnd()
                                && m.get().getType().equals(item.get().getType());
                        same = sameRegion ? m.get() : same;
                    }
                    if (same != null) {
                        for (java.util.Map.Entry<String, String> a : item.get().getAnnotations().entrySet()) {
                            same.getAnnotations().putIfAbsent(a.getKey(), a.getValue());
                        }
                        if (!same.getName().equals(item.get().getName())) {
                            same.getAnnotations().merge("Other names", item.get().getName(), (x, y) -> x + "," + y);
                        }
                        continue;
                    }
                    merged.addItem(into, new TrackItem<>(item.getStart(), item.getEnd(), item.get().getFeatureWithRegion(item.get().getRegion())));
                }
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(merged);
        return outputs;
    }
}
