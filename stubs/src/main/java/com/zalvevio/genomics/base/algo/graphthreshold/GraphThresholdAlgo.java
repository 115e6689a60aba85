// Stand-in for the Identify Graph Threshold Areas engine: the stretches of a graph whose values lie between the thresholds.
package com.zalvevio.genomics.base.algo.graphthreshold;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.genomics.base.algo.graphthreshold.IdentifyGraphThresholdAreasParameters;

import java.util.ArrayList;
import java.util.List;

public class GraphThresholdAlgo extends StandInAlgo {
    public GraphThresholdAlgo(ApplicationContext context) {
        super(context, "Identify Graph Threshold Areas", "identify_graph_threshold_areas_algo", IdentifyGraphThresholdAreasParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        IdentifyGraphThresholdAreasParameters p = new IdentifyGraphThresholdAreasParameters(getParameters());
        if (p.lowerThreshold.get() > p.upperThreshold.get()) {
            throw new AlgoException("The lower threshold is above the upper threshold");
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            GraphTrack graph = (GraphTrack) input;
            FeatureTrack areas = new FeatureTrack(graph.getName() + " (threshold areas)", graph.getGenome());
            for (Chromosome c : graph.getGenome().getChromosomes()) {
                long start = -1;
                long end = -1;
                List<TrackItem<Double>> items = graph.getItems(c);
                for (int i = 0; i <= items.size(); i++) {
                    TrackItem<Double> item = i < items.size() ? items.get(i) : null;
                    boolean inside = item != null && item.get() >= p.lowerThreshold.get() && item.get() <= p.upperThreshold.get();
                    if (inside && start >= 0 && item.getStart() == end) {
                        end = item.getEnd();
                        continue;
                    }
                    if (start >= 0 && end - start >= p.minimumLength.get()) {
                        areas.addItem(c, new TrackItem<>(start, end, new Feature("Threshold area", "Area " + (areas.getItemCount() + 1), (int) start, (int) end)));
                    }
                    start = inside ? item.getStart() : -1;
                    end = inside ? item.getEnd() : -1;
                }
            }
            outputs.add(areas);
        }
        return outputs;
    }
}
