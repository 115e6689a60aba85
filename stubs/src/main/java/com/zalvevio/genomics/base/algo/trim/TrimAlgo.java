// Stand-in for the trim engine: quality, ambiguity, adapter, homopolymer and end trimming, then length filtering.
package com.zalvevio.genomics.base.algo.trim;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.TrimInterpreter;
import com.zalvevio.api.base.math.misc.DoubleInt;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.clc.migration.Migration;
import com.zalvevio.api.clc.migration.MigrationRegistry;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapter;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapterList;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.genomics.base.algo.trim.trimmers.TrimOnLinkers;
import com.zalvevio.genomics.base.algo.trim.trimmers.TrimOnX;

import java.util.ArrayList;
import java.util.List;

public class TrimAlgo extends StandInAlgo {
    public TrimAlgo(ApplicationContext context) {
        super(context, "Trim Reads", "trim_algo", TrimInterpreter::new);
    }

    /** Saved Trim Reads steps from version 1.0 on are read as they are. */
    public static void registerMigration() {
        MigrationRegistry.registerMigration(PublicActionKeys.TRIM_ACTION_KEY, new Migration<Object>(1.0) {
        });
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        TrimInterpreter p = new TrimInterpreter(getParameters());
        TrimAdapterList adapters = p.getTrimLinkers((WorkbenchManager) getApplicationContext());
        List<TrimOnLinkers> trimmers = new ArrayList<>();
        if (adapters != null) {
            for (TrimAdapter a : adapters.getTrimLinkers()) {
                trimmers.add(new TrimOnLinkers(a));
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        NucleotideSequenceList discarded = new NucleotideSequenceList("Discarded sequences");
        for (ClcObject input : inputs) {
            getActivity().checkStop();
            List<BasicSequence> reads = SequenceTools.getSequences(input);
            NucleotideSequenceList trimmed = new NucleotideSequenceList(input.getName() + " (trimmed)");
            boolean paired = PairedSequenceListTools.isPairedSequenceList(input);
            if (paired) {
                trimmed.setPaired(((SequenceList) input).getMinDistance(), ((SequenceList) input).getMaxDistance());
            }
            if (input instanceof SequenceList) {
                trimmed.setReadGroup(((SequenceList) input).getReadGroup());
            }
            NucleotideSequenceList broken = new NucleotideSequenceList(input.getName() + " (broken pairs)");
            for (int i = 0; i < reads.size(); i += paired ? 2 : 1) {
                if (paired && i + 1 < reads.size()) {
                    NucleotideSequence first = trim(reads.get(i), ReadInPair.FIRST_IN_PAIR, p, trimmers);
                    NucleotideSequence second = trim(reads.get(i + 1), ReadInPair.SECOND_IN_PAIR, p, trimmers);
                    if (first != null && second != null) {
                        trimmed.add(first);
                        trimmed.add(second);
                    } else {
                        keep(first, broken, reads.get(i), discarded);
                        keep(second, broken, reads.get(i + 1), discarded);
                    }
                } else {
                    keep(trim(reads.get(i), ReadInPair.SINGLE, p, trimmers), trimmed, reads.get(i), discarded);
                }
            }
            outputs.add(trimmed);
            if (paired) {
                outputs.add(broken);
            }
        }
        if (p.isKeepTrimmed()) {
            outputs.add(discarded);
        }
        return outputs;
    }

    private static void keep(NucleotideSequence read, SequenceList target, BasicSequence original, SequenceList discarded) {
        if (read != null) {
            target.add(read);
        } else {
            discarded.add(original);
        }
    }

    /** The trimmed read, or null when it is discarded. */
    private static NucleotideSequence trim(BasicSequence read, ReadInPair pair, TrimInterpreter p, List<TrimOnLinkers> trimmers) {
        String bases = read.getSequenceString();
        String qualities = read instanceof Sequence ? ((Sequence) read).getQualityString() : null;
        DoubleInt region = new DoubleInt(0, bases.length());
        if (p.qualityTrim.get() && qualities != null) {
            qualityTrim(qualities, p.qualityLimit.get(), region);
        }
        if (p.ambiguityTrim.get()) {
            ambiguityTrim(bases, p.maxAmbiguities.get(), region);
        }
        for (TrimOnLinkers t : trimmers) {
            if (region.n2 > region.n1) {
                TrimOnX.Trimmed r = t.doTrim(read, pair, region);
                if (r == TrimOnX.Trimmed.NOT_FOUND_COMPLETELY_TRIMMED) {
                    return null;
                }
            }
        }
        if (p.homopolymerTrim.get()) {
            int run = 0;
            while (region.n2 - run - 1 >= region.n1 && bases.charAt(region.n2 - run - 1) == bases.charAt(region.n2 - 1)) {
                run++;
            }
            if (run >= p.homopolymerLength.get()) {
                region.n2 -= run;
            }
        }
        region.n1 += p.trim5.get();
        region.n2 -= p.trim3.get();
        int length = region.n2 - region.n1;
        if (length <= 0 || length < p.minLength.get() || length > p.maxLength.get()) {
            return null;
        }
        return new NucleotideSequence(read.getName(), bases.substring(region.n1, region.n2),
                qualities == null ? null : qualities.substring(region.n1, region.n2));
    }

    /** Keeps the stretch that most exceeds the error limit in quality (Phred+33 scores). */
    private static void qualityTrim(String qualities, double limit, DoubleInt region) {
        double sum = 0;
        double best = 0;
        int start = region.n1;
        int bestStart = region.n1;
        int bestEnd = region.n1;
        for (int i = region.n1; i < region.n2; i++) {
            double error = Math.pow(10, -(qualities.charAt(i) - 33) / 10.0);
            sum += limit - error;
            if (sum <= 0) {
                sum = 0;
                start = i + 1;
            } else if (sum > best) {
                best = sum;
                bestStart = start;
                bestEnd = i + 1;
            }
        }
        region.n1 = bestStart;
        region.n2 = bestEnd;
    }

    /** Keeps the longest stretch with at most the given number of ambiguous bases. */
    private static void ambiguityTrim(String bases, int maxAmbiguities, DoubleInt region) {
        int bestStart = region.n1;
        int bestEnd = region.n1;
        int start = region.n1;
        int count = 0;
        for (int end = region.n1; end < region.n2; end++) {
            if ("ACGTacgt".indexOf(bases.charAt(end)) < 0) {
                count++;
            }
            while (count > maxAmbiguities) {
                if ("ACGTacgt".indexOf(bases.charAt(start)) < 0) {
                    count--;
                }
                start++;
            }
            if (end + 1 - start > bestEnd - bestStart) {
                bestStart = start;
                bestEnd = end + 1;
            }
        }
        region.n1 = bestStart;
        region.n2 = bestEnd;
    }
}
