// Stand-in for the mapping graph engine: read coverage, reverse read coverage and paired end distance along a reads track.
package com.zalvevio.genomics.base.gis.imports.clcobject;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.BasicLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.CompoundLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.PairedEndLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;
import com.zalvevio.api.genomics.base.gis.parameter.CreateMappingGraphTracksParameters;
import com.zalvevio.api.genomics.base.gis.parameter.MappingStats;

import java.util.ArrayList;
import java.util.List;

public class CreateMappingGraphTracksAlgo extends StandInAlgo {
    public CreateMappingGraphTracksAlgo(ApplicationContext context) {
        super(context, "Create Mapping Graph", "create_mapping_graph_tracks_algo", CreateMappingGraphTracksParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        CreateMappingGraphTracksParameters p = new CreateMappingGraphTracksParameters(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            MatchTrack track = (MatchTrack) input;
            for (MappingStats stat : MappingStats.values()) {
                if (!p.getKeyMap().get(stat).get()) {
                    continue;
                }
                GraphTrack graph = new GraphTrack(track.getName() + " (" + stat.getTitle() + ")", track.getGenome());
                for (Chromosome c : track.getGenome().getChromosomes()) {
                    double[] sum = new double[c.getLength()];
                    int[] n = new int[c.getLength()];
                    for (TrackItem<ScatteredLocalAlignment> item : track.getItems(c)) {
                        ScatteredLocalAlignment a = item.get();
                        if (stat == MappingStats.PAIRED_END_DISTANCE) {
                            if (a instanceof PairedEndLocalAlignment) {
                                for (int i = Math.max(0, item.getStart()); i < Math.min(sum.length, item.getEnd()); i++) {
                                    sum[i] += item.getEnd() - item.getStart();
                                    n[i]++;
                                }
                            }
                        } else {
                            // Each mate of a pair counts in its own direction.
                            for (CompoundLocalAlignment mate : a instanceof PairedEndLocalAlignment pair
                                    ? List.of(pair.getLeftLocalAlignment(), pair.getRightLocalAlignment()) : List.<CompoundLocalAlignment>of(a)) {
                                if (stat == MappingStats.REVERSE_READ_COVERAGE && !((ScatteredLocalAlignment) mate).isReverse()) {
                                    continue;
                                }
                                for (int b = 0; b < mate.getChildLocalAlignmentCount(); b++) {
                                    BasicLocalAlignment block = mate.getChildLocalAlignment(b);
                                    for (int i = Math.max(0, block.getMainStartPosition()); i < Math.min(sum.length, block.getMainEndPosition()); i++) {
                                        sum[i]++;
                                        n[i] = 1;
                                    }
                                }
                            }
                        }
                    }
                    int runStart = 0;
                    for (int i = 1; i <= sum.length; i++) {
                        if (i == sum.length || value(sum, n, i) != value(sum, n, runStart)) {
                            graph.addItem(c, new TrackItem<>(runStart, i, value(sum, n, runStart)));
                            runStart = i;
                        }
                    }
                }
                outputs.add(graph);
            }
        }
        return outputs;
    }

    private static double value(double[] sum, int[] n, int i) {
        return n[i] == 0 ? 0 : sum[i] / n[i];
    }
}
