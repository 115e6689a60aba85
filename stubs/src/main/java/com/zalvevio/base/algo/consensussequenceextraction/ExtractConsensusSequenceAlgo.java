// Stand-in for the consensus sequence engine: the most common base of the reads at each position of the selection (N where too few reads cover it).
package com.zalvevio.base.algo.consensussequenceextraction;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.BasicLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;

import java.util.ArrayList;
import java.util.List;

public class ExtractConsensusSequenceAlgo extends StandInAlgo {
    /** How much coverage a position needs for its base to be called. */
    public static class ExtractConsensusSequenceParameters extends AlgoParametersInterpreter {
        public final IntegerKey minimumCoverage = Keys.newIntegerKey(this, "minimum-coverage").labelled("Low coverage threshold")
                .describedAs("Positions covered by fewer reads get an N").defaultsTo(1).withRange(0, Integer.MAX_VALUE).done();

        public ExtractConsensusSequenceParameters(AlgoParameters parameters) {
            super(parameters);
        }

        @Override
        public String getClassKey() {
            return "extract_consensus_sequence";
        }
    }

    private TrackSelection<?> selection;

    public ExtractConsensusSequenceAlgo(ApplicationContext context) {
        super(context, "Extract Consensus Sequence", "extract_consensus_sequence_algo", ExtractConsensusSequenceParameters::new);
    }

    /** The region to take the consensus of; without one, the whole of the first chromosome. */
    public void setTrackSelection(TrackSelection<?> selection) {
        this.selection = selection;
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        int minimum = new ExtractConsensusSequenceParameters(getParameters()).minimumCoverage.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            MatchTrack track = (MatchTrack) input;
            Chromosome c = selection != null ? track.getGenome().getChromosome(selection.getChromosome().getName())
                    : track.getGenome().getChromosomes().get(0);
            int start = selection != null && !selection.isEmpty() ? selection.getRegion().getFirstPos().getMin() : 0;
            int end = selection != null && !selection.isEmpty() ? selection.getRegion().getLastPos().getMax() : c.getLength();
            int[][] counts = new int[end - start][4];
            for (TrackItem<ScatteredLocalAlignment> item : track.getItems(c)) {
                ScatteredLocalAlignment a = item.get();
                String bases = a.getBasicSequence().getSequenceString().toUpperCase();
                for (int b = 0; b < a.getChildLocalAlignmentCount(); b++) {
                    BasicLocalAlignment block = a.getChildLocalAlignment(b);
                    for (int pos = Math.max(start, block.getMainStartPosition()); pos < Math.min(end, block.getMainEndPosition()); pos++) {
                        int base = "ACGT".indexOf(bases.charAt(block.getMatchStartPosition() + pos - block.getMainStartPosition()));
                        if (base >= 0) {
                            counts[pos - start][base]++;
                        }
                    }
                }
            }
            StringBuilder consensus = new StringBuilder();
            for (int[] at : counts) {
                int best = 0;
                for (int b = 1; b < 4; b++) {
                    best = at[b] > at[best] ? b : best;
                }
                consensus.append(at[0] + at[1] + at[2] + at[3] < Math.max(1, minimum) ? 'N' : "ACGT".charAt(best));
            }
            outputs.add(new NucleotideSequence(track.getName() + " consensus (" + (start + 1) + ".." + end + ")", consensus.toString(), null));
        }
        return outputs;
    }
}
