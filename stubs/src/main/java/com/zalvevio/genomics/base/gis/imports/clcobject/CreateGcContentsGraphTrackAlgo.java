// Stand-in for the GC content engine: the share of G and C in the window around each position of a sequence track.
package com.zalvevio.genomics.base.gis.imports.clcobject;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;

import java.util.ArrayList;
import java.util.List;

public class CreateGcContentsGraphTrackAlgo extends StandInAlgo {
    public CreateGcContentsGraphTrackAlgo(ApplicationContext context) {
        super(context, "Create GC Content Graph", "create_gc_contents_graph_track_algo", CreateGcContentsGraphTrackParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        int window = new CreateGcContentsGraphTrackParameters(getParameters()).windowSize.get();
        if (window % 2 == 0) {
            throw new AlgoException("The window size must be odd, was " + window);
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            SymbolTrack track = (SymbolTrack) input;
            GraphTrack graph = new GraphTrack(track.getName() + " (GC content)", track.getGenome());
            for (Chromosome c : track.getGenome().getChromosomes()) {
                String bases = track.getResidues(c).toUpperCase();
                int runStart = 0;
                double runValue = Double.NaN;
                for (int i = 0; i <= bases.length(); i++) {
                    double value = Double.NaN;
                    if (i < bases.length()) {
                        int from = Math.max(0, i - window / 2);
                        int to = Math.min(bases.length(), i + window / 2 + 1);
                        int gc = 0;
                        for (int j = from; j < to; j++) {
                            gc += bases.charAt(j) == 'G' || bases.charAt(j) == 'C' ? 1 : 0;
                        }
                        value = (double) gc / (to - from);
                    }
                    if (i > 0 && (i == bases.length() || value != runValue)) {
                        graph.addItem(c, new TrackItem<>(runStart, i, runValue));
                        runStart = i;
                    }
                    runValue = value;
                }
            }
            outputs.add(graph);
        }
        return outputs;
    }
}
