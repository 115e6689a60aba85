// Stand-in for the conservation score engine: adds the score of the conservation graph at each variant.
package com.zalvevio.genomics.base.gis.analysis;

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
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.genomics.base.gis.parameter.ConservationScoreAnnotatorParams;

public class ConservationScoreAnnotatorAlgo extends StandInAlgo {
    public ConservationScoreAnnotatorAlgo(ApplicationContext context) {
        super(context, "Annotate with Conservation Scores", "conservation_score_annotator_algo", ConservationScoreAnnotatorParams::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ConservationScoreAnnotatorParams p = new ConservationScoreAnnotatorParams(getParameters());
        GraphTrack scores = (GraphTrack) p.key_parameter_track.getClcObject(getApplicationContext());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            outputs.add(StandInTracks.mapVariants(track, track.getName() + " (conservation)", (c, item) -> {
                Variant v = item.get().copy();
                List<TrackItem<Double>> at = StandInTracks.overlapping(scores, c, item.getStart(), item.getEnd());
                if (!at.isEmpty()) {
                    double sum = 0;
                    for (TrackItem<Double> s : at) {
                        sum += s.get();
                    }
                    v.putAnnotation("Conservation score", String.valueOf(sum / at.size()));
                }
                return v;
            }));
        }
        return outputs;
    }
}
