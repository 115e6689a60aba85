// Stand-in for the consensus engine: puts the variants that pass the frequency filter into the reference.
package com.zalvevio.genomics.base.algo.consensusfromvariants;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConsensusSequenceFromVariantTrackAlgo extends StandInAlgo {
    public ConsensusSequenceFromVariantTrackAlgo(ApplicationContext context) {
        super(context, "Create Consensus Sequences from Variants", "consensus_from_variants_algo", ConsensusSequenceFromVariantTrackParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ConsensusSequenceFromVariantTrackParameters p = new ConsensusSequenceFromVariantTrackParameters(getParameters());
        Map<String, String> reference = sequencesByName(p.reference.getClcObject(getApplicationContext()));
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            NucleotideSequenceList result = new NucleotideSequenceList(track.getName() + " (consensus)");
            for (Chromosome c : track.getGenome().getChromosomes()) {
                String ref = reference.get(c.getName());
                if (ref == null) {
                    throw new AlgoException("The reference has no sequence named " + c.getName());
                }
                StringBuilder consensus = new StringBuilder(ref);
                List<TrackItem<Variant>> items = track.getItems(c);
                // From the end, so that earlier positions stay where they are.
                for (int i = items.size() - 1; i >= 0; i--) {
                    Variant v = items.get(i).get();
                    int at = (int) v.getPosition();
                    int end = at + v.getReference().replace("-", "").length();
                    if (p.maskLowCoverage.get() && v.getCoverage() < p.minimumCoverage.get()) {
                        consensus.replace(at, Math.max(end, at + 1), "N".repeat(Math.max(end - at, 1)));
                    } else if (v.getCoverage() > 0 && 100.0 * v.getCount() / v.getCoverage() >= p.minimumFrequency.get()) {
                        consensus.replace(at, end, v.getAllele().replace("-", ""));
                    }
                }
                result.add(new NucleotideSequence(c.getName() + " consensus", consensus.toString(), null));
            }
            outputs.add(result);
        }
        return outputs;
    }
}
