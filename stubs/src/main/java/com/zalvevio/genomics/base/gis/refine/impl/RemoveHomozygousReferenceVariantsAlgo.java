// Stand-in for the homozygous reference filter engine: removes the calls whose allele is the reference.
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

public class RemoveHomozygousReferenceVariantsAlgo extends StandInAlgo {
    public RemoveHomozygousReferenceVariantsAlgo(ApplicationContext context) {
        super(context, "Remove Homozygous Reference Variants", "remove_homozygous_reference_variants_algo",
                RemoveHomozygousReferenceVariantsParameter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            outputs.add(StandInTracks.mapVariants(track, track.getName() + " (no homozygous reference)",
                    (c, item) -> item.get().getAllele().equalsIgnoreCase(item.get().getReference()) ? null : item.get()));
        }
        return outputs;
    }
}
