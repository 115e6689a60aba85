// Stand-in for the variant track merge engine: the variants of every track on one track, duplicates once when asked.
package com.zalvevio.genomics.base.gis.merge;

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

public class MergeVariantTracksAlgo extends StandInAlgo {
    public MergeVariantTracksAlgo(ApplicationContext context) {
        super(context, "Merge Variant Tracks", "merge_variant_tracks_algo", MergeVariantTracksParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        MergeVariantTracksParameters p = new MergeVariantTracksParameters(getParameters());
        VariantTrack first = (VariantTrack) inputs.get(0);
        VariantTrack merged = new VariantTrack("Merged variants (" + inputs.size() + " tracks)", first.getGenome());
        for (ClcObject o : inputs) {
            VariantTrack t = (VariantTrack) o;
            for (Chromosome c : t.getGenome().getChromosomes()) {
                Chromosome into = first.getGenome().getChromosome(c.getName());
                for (TrackItem<Variant> item : t.getItems(c)) {
                    Variant same = null;
                    for (TrackItem<Variant> m : StandInTracks.overlapping(merged, into, item.getStart(), item.getEnd())) {
                        same = StandInTracks.sameVariant(m.get(), item.get()) ? m.get() : same;
                    }
                    if (same != null && p.mergeDuplicates.get()) {
                        if (p.annotateOrigin.get()) {
                            same.putAnnotation("Origin tracks", same.getAnnotation("Origin tracks") + "," + t.getName());
                        }
                        continue;
                    }
                    Variant v = item.get().copy();
                    if (p.annotateOrigin.get()) {
                        v.putAnnotation("Origin tracks", t.getName());
                    }
                    merged.addItem(into, new TrackItem<>(item.getStart(), item.getEnd(), v));
                }
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        outputs.add(merged);
        return outputs;
    }
}
