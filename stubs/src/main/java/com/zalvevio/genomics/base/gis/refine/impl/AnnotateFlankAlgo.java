// Stand-in for the flanking sequence engine: adds the reference bases on each side of each variant.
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
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.genomics.base.algo.annotatewithflanking.AnnotateWithFlankingSequenceParameters;

public class AnnotateFlankAlgo extends StandInAlgo {
    public AnnotateFlankAlgo(ApplicationContext context) {
        super(context, "Annotate with Flanking Sequences", "annotate_with_flanking_sequence_algo", AnnotateWithFlankingSequenceParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        AnnotateWithFlankingSequenceParameters p = new AnnotateWithFlankingSequenceParameters(getParameters());
        SymbolTrack reference = (SymbolTrack) p.symbol_source.getClcObject(getApplicationContext());
        int size = p.flanking_size.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            outputs.add(StandInTracks.mapVariants(track, track.getName() + " (flanking sequence)", (c, item) -> {
                String bases = reference.getResidues(c);
                Variant v = item.get().copy();
                String left = bases.substring(Math.max(0, item.getStart() - size), Math.min(bases.length(), item.getStart()));
                String right = bases.substring(Math.min(bases.length(), item.getEnd()), Math.min(bases.length(), item.getEnd() + size));
                v.putAnnotation("Flanking sequence", left + "[" + v.getReference() + "/" + v.getAllele() + "]" + right);
                return v;
            }));
        }
        return outputs;
    }
}
