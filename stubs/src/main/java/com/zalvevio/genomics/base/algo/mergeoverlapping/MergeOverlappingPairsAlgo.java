// Stand-in for the Merge Overlapping Pairs engine: joins the mates whose ends overlap well enough into one read.
package com.zalvevio.genomics.base.algo.mergeoverlapping;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.MergeOverlappingPairsInterpreter;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.List;

public class MergeOverlappingPairsAlgo extends StandInAlgo {
    public MergeOverlappingPairsAlgo(ApplicationContext context) {
        super(context, "Merge Overlapping Pairs", "merge_overlapping_pairs_algo", MergeOverlappingPairsInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        MergeOverlappingPairsInterpreter p = new MergeOverlappingPairsInterpreter(getParameters());
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            SequenceList pairs = (SequenceList) input;
            NucleotideSequenceList merged = new NucleotideSequenceList(input.getName() + " (merged)");
            NucleotideSequenceList notMerged = new NucleotideSequenceList(input.getName() + " (not merged)");
            notMerged.setPaired(pairs.getMinDistance(), pairs.getMaxDistance());
            for (int i = 0; i + 1 < pairs.size(); i += 2) {
                BasicSequence first = pairs.get(i);
                BasicSequence second = pairs.get(i + 1);
                String joined = merge(first.getSequenceString().toUpperCase(), reverseComplement(second.getSequenceString()), p);
                if (joined != null) {
                    merged.add(new NucleotideSequence(first.getName().replaceFirst("/1$", ""), joined, null));
                } else {
                    notMerged.add(first);
                    notMerged.add(second);
                }
            }
            outputs.add(merged);
            outputs.add(notMerged);
            if (p.createReport.get()) {
                Report report = new Report(input.getName() + " (merge report)");
                report.addLine("Summary", "Pairs: " + pairs.size() / 2);
                report.addLine("Summary", "Merged pairs: " + merged.size());
                outputs.add(report);
            }
        }
        return outputs;
    }

    /**
     * The best scoring overlap of the first read's end with the start of the other mate: one point
     * per match, the mismatch cost per mismatch, at most the allowed number of mismatches; the gap
     * cost is charged when one mate lies wholly in the other. Null when no overlap reaches the
     * minimum score.
     */
    private static String merge(String a, String b, MergeOverlappingPairsInterpreter p) {
        int bestScore = Integer.MIN_VALUE;
        String best = null;
        for (int overlap = 1; overlap <= Math.min(a.length(), b.length()); overlap++) {
            int score = 0;
            int mismatches = 0;
            for (int i = 0; i < overlap; i++) {
                boolean match = a.charAt(a.length() - overlap + i) == b.charAt(i);
                score += match ? 1 : -p.misMatchCost.get();
                mismatches += match ? 0 : 1;
            }
            if (mismatches > p.maxUnalignedEnd.get()) {
                continue;
            }
            if (overlap == Math.min(a.length(), b.length()) && a.length() != b.length()) {
                score -= p.gapCost.get();
            }
            if (score >= p.minScore.get() && score > bestScore) {
                bestScore = score;
                best = a + b.substring(overlap);
            }
        }
        return best;
    }
}
