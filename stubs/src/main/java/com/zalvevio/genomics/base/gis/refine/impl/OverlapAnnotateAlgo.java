// Stand-in for the overlap annotation engine: adds the names of the overlapping items of another track.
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
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.genomics.base.gis.parameter.AnnotateWithOverlapInformationParameters;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OverlapAnnotateAlgo extends StandInAlgo {
    public OverlapAnnotateAlgo(ApplicationContext context) {
        super(context, "Annotate with Overlap Information", "annotate_with_overlap_information_algo",
                AnnotateWithOverlapInformationParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        AnnotateWithOverlapInformationParameters p = new AnnotateWithOverlapInformationParameters(getParameters());
        Track<?> other = (Track<?>) p.key_parameter_track.getClcObject(getApplicationContext());
        String key = "Overlapping " + other.getName();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            String name = input.getName() + " (" + other.getName() + ")";
            if (input instanceof VariantTrack) {
                outputs.add(StandInTracks.mapVariants((VariantTrack) input, name, (c, item) -> {
                    Variant v = item.get().copy();
                    String names = names(other, c, item.getStart(), item.getEnd(), p.noDublicateAnnotations.get());
                    if (!names.isEmpty()) {
                        v.putAnnotation(key, names);
                    }
                    return v;
                }));
            } else if (input instanceof FeatureTrack) {
                FeatureTrack track = (FeatureTrack) input;
                FeatureTrack annotated = new FeatureTrack(name, track.getGenome(), track.getTrackType());
                for (Chromosome c : track.getGenome().getChromosomes()) {
                    for (TrackItem<Feature> item : track.getItems(c)) {
                        Feature f = item.get().getFeatureWithRegion(item.get().getRegion());
                        String names = names(other, c, item.getStart(), item.getEnd(), p.noDublicateAnnotations.get());
                        if (!names.isEmpty()) {
                            f.addAnnotation(key, names);
                        }
                        annotated.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), f));
                    }
                }
                outputs.add(annotated);
            } else {
                throw new AlgoException(input.getName() + " is not a variant or annotation track");
            }
        }
        return outputs;
    }

    /** The names of the overlapping items, joined by commas; each name once when no duplicates are wanted. */
    private static String names(Track<?> other, Chromosome c, int start, int end, boolean noDuplicates) {
        List<String> names = new ArrayList<>();
        for (TrackItem<?> item : StandInTracks.overlapping(other, c, start, end)) {
            Object o = item.get();
            names.add(o instanceof Feature ? ((Feature) o).getName() : String.valueOf(o));
        }
        if (noDuplicates) {
            Set<String> once = new LinkedHashSet<>(names);
            names = new ArrayList<>(once);
        }
        return String.join(",", names);
    }
}
