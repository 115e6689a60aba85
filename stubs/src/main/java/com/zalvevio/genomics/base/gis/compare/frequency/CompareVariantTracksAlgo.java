// Stand-in for the shared variants engine: the variants found in at least the threshold share of the input tracks.
package com.zalvevio.genomics.base.gis.compare.frequency;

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
import com.zalvevio.api.genomics.base.algo.comparevariantswithingroup.CompareVariantTracksParameters;

public class CompareVariantTracksAlgo extends StandInAlgo {
    public CompareVariantTracksAlgo(ApplicationContext context) {
        super(context, "Identify Shared Variants", "compare_variant_tracks_algo", CompareVariantTracksParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        CompareVariantTracksParameters p = new CompareVariantTracksParameters(getParameters());
        List<VariantTrack> tracks = new ArrayList<>();
        for (ClcObject o : inputs) {
            tracks.add((VariantTrack) o);
        }
        VariantTrack first = tracks.get(0);
        VariantTrack shared = new VariantTrack("Shared variants (" + tracks.size() + " tracks)", first.getGenome());
        List<String> seen = new ArrayList<>();
        for (VariantTrack t : tracks) {
            for (Chromosome c : t.getGenome().getChromosomes()) {
                for (TrackItem<Variant> item : t.getItems(c)) {
                    if (seen.contains(item.get().toString())) {
                        continue;
                    }
                    seen.add(item.get().toString());
                    int count = 0;
                    for (VariantTrack other : tracks) {
                        for (TrackItem<Variant> o : StandInTracks.overlapping(other, c, item.getStart(), item.getEnd())) {
                            if (StandInTracks.sameVariant(o.get(), item.get())) {
                                count++;
                                break;
                            }
                        }
                    }
                    double frequency = 100.0 * count / tracks.size();
                    if (frequency >= p.threshold.get()) {
                        Variant v = item.get().copy();
                        v.putAnnotation("Sample count", String.valueOf(count));
                        v.putAnnotation("Sample frequency", String.valueOf(frequency));
                        shared.addItem(first.getGenome().getChromosome(c.getName()), new TrackItem<>(item.getStart(), item.getEnd(), v));
                    }
                }
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(shared);
        return outputs;
    }
}
