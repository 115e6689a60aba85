// Stand-in for the exon number engine: adds, for each transcript an item overlaps, the number of the exon it lies in.
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.List;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.genomics.base.gis.algo.AbstractMultipleTrackTypesOverlapAlgo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExonNumberAnnotateAlgo extends AbstractMultipleTrackTypesOverlapAlgo {
    public ExonNumberAnnotateAlgo(ApplicationContext context) {
        super(context, "Annotate with Exon Numbers", "exon_number_annotate_algo", ExonNumberAnnotateParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ExonNumberAnnotateParameters p = new ExonNumberAnnotateParameters(getParameters());
        FeatureTrack exons = (FeatureTrack) p.exonTrack.getClcObject(getApplicationContext());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            String name = input.getName() + " (exon numbers)";
            if (input instanceof VariantTrack) {
                outputs.add(StandInTracks.mapVariants((VariantTrack) input, name, (c, item) -> {
                    Variant v = item.get().copy();
                    String numbers = exonNumbers(exons, c, item.getStart(), item.getEnd());
                    if (!numbers.isEmpty()) {
                        v.putAnnotation("Exon number", numbers);
                    }
                    return v;
                }));
            } else {
                FeatureTrack track = (FeatureTrack) input;
                FeatureTrack annotated = new FeatureTrack(name, track.getGenome(), track.getTrackType());
                for (Chromosome c : track.getGenome().getChromosomes()) {
                    for (TrackItem<Feature> item : track.getItems(c)) {
                        Feature f = item.get().getFeatureWithRegion(item.get().getRegion());
                        String numbers = exonNumbers(exons, c, item.getStart(), item.getEnd());
                        if (!numbers.isEmpty()) {
                            f.addAnnotation("Exon number", numbers);
                        }
                        annotated.addItem(c, new TrackItem<>(item.getStart(), item.getEnd(), f));
                    }
                }
                outputs.add(annotated);
            }
        }
        return outputs;
    }

    /** For each transcript with an overlapping exon: "transcript:number/count", numbered by position. */
    private static String exonNumbers(FeatureTrack exons, Chromosome c, int start, int end) {
        Map<String, List<TrackItem<Feature>>> byTranscript = new LinkedHashMap<>();
        Chromosome own = exons.getGenome().getChromosome(c.getName());
        for (TrackItem<Feature> e : own == null ? List.<TrackItem<Feature>>of() : exons.getItems(own)) {
            String transcript = e.get().getAnnotations().getOrDefault("Parent", e.get().getName());
            byTranscript.computeIfAbsent(transcript, t -> new ArrayList<>()).add(e);
        }
        List<String> numbers = new ArrayList<>();
        for (Map.Entry<String, List<TrackItem<Feature>>> t : byTranscript.entrySet()) {
            List<TrackItem<Feature>> list = t.getValue();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getStart() < Math.max(end, start + 1) && start < list.get(i).getEnd()) {
                    numbers.add(t.getKey() + ":" + (i + 1) + "/" + list.size());
                }
            }
        }
        return String.join(",", numbers);
    }
}
