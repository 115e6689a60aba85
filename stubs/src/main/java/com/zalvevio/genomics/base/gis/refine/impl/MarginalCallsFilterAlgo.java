// Stand-in for the marginal variant filter engine: keeps the variants at or above the frequency limit.
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;
import com.zalvevio.api.genomics.base.gis.parameter.MarginalCallsFilterParameters;

import java.util.ArrayList;
import java.util.List;

public class MarginalCallsFilterAlgo extends StandInAlgo {
    public MarginalCallsFilterAlgo(ApplicationContext context) {
        super(context, "Remove Marginal Variants", "marginal_calls_filter_algo", MarginalCallsFilterParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        MarginalCallsFilterParameters p = new MarginalCallsFilterParameters(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            VariantTrack kept = new VariantTrack(track.getName() + " (filtered)", track.getGenome());
            for (Chromosome c : track.getGenome().getChromosomes()) {
                for (TrackItem<Variant> item : track.getItems(c)) {
                    if (item.get().getFrequency() >= p.minimumFrequency.get()) {
                        kept.addItem(c, item);
                    }
                }
            }
            outputs.add(kept);
        }
        return outputs;
    }
}
