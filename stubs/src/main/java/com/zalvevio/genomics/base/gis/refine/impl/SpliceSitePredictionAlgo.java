// Stand-in for the splice site engine: marks the variants near an exon boundary, and may leave out the others.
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

public class SpliceSitePredictionAlgo extends StandInAlgo {
    public SpliceSitePredictionAlgo(ApplicationContext context) {
        super(context, "Predict Splice Site Effect", "splice_site_prediction_algo", SpliceSitePredictionParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        SpliceSitePredictionParameters p = new SpliceSitePredictionParameters(getParameters());
        FeatureTrack exons = (FeatureTrack) p.exonTrack.getClcObject(getApplicationContext());
        int window = p.spliceSiteWindow.get();
        boolean onlyAffected = p.onlyAffected.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            outputs.add(StandInTracks.mapVariants(track, track.getName() + " (splice site effect)", (c, item) -> {
                List<String> sites = new ArrayList<>();
                for (TrackItem<Feature> e : StandInTracks.overlapping(exons, c, item.getStart() - window, item.getEnd() + window)) {
                    for (int boundary : new int[]{e.getStart(), e.getEnd()}) {
                        if (item.getStart() < boundary + window && boundary - window < Math.max(item.getEnd(), item.getStart() + 1)) {
                            sites.add(e.get().getName() + (boundary == e.getStart() ? " start" : " end"));
                        }
                    }
                }
                if (sites.isEmpty()) {
                    return onlyAffected ? null : item.get();
                }
                Variant v = item.get().copy();
                v.putAnnotation("Possible splice site change", String.join(",", sites));
                return v;
            }));
        }
        return outputs;
    }
}
