// Stand-in for the Annotate with Nearby Information engine: adds the names of the genes near each feature.
package com.zalvevio.genomics.base.algo.annotatewithnearbyinfo;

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

public class AnnotateWithNearbyInformationAlgo extends StandInAlgo {
    public AnnotateWithNearbyInformationAlgo(ApplicationContext context) {
        super(context, "Annotate with Nearby Information", "annotate_nearby_algo", AnnotateWithNearbyInformationParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        AnnotateWithNearbyInformationParameters p = new AnnotateWithNearbyInformationParameters(getParameters());
        FeatureTrack genes = (FeatureTrack) p.geneTrack.getClcObject(getApplicationContext());
        if (genes == null) {
            throw new AlgoException("No gene track was given");
        }
        int maximum = p.maximumDistance.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            FeatureTrack track = (FeatureTrack) input;
            FeatureTrack result = new FeatureTrack(track.getName() + " (nearby info)", track.getGenome());
            for (Chromosome c : track.getGenome().getChromosomes()) {
                for (TrackItem<Feature> item : track.getItems(c)) {
                    Feature f = item.get();
                    Feature annotated = new Feature(f.getType(), f.getName(), f.getStart(), f.getEnd());
                    f.getAnnotations().forEach(annotated::addAnnotation);
                    List<String> near = new ArrayList<>();
                    long nearest = Long.MAX_VALUE;
                    for (TrackItem<Feature> gene : genes.getItems(c)) {
                        long distance = Math.max(0, Math.max(gene.getStart() - item.getEnd() + 1, item.getStart() - gene.getEnd() + 1));
                        if (distance <= maximum) {
                            near.add(gene.get().getName());
                            nearest = Math.min(nearest, distance);
                        }
                    }
                    annotated.addAnnotation("Nearby genes", String.join(",", near));
                    if (!near.isEmpty()) {
                        annotated.addAnnotation("Distance to nearest gene", String.valueOf(nearest));
                    }
                    result.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), annotated));
                }
            }
            outputs.add(result);
        }
        return outputs;
    }
}
