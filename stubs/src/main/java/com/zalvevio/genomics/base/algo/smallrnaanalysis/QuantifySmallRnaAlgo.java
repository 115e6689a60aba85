// Stand-in for the miRNA quantification engine: counts the reads that match a mature miRNA of the chosen species end to end, within the allowed mismatches.
package com.zalvevio.genomics.base.algo.smallrnaanalysis;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.genomics.base.smallrnaanalysis.MirBaseSequenceInterpreter;
import com.zalvevio.api.main.base.data.experiment.smallrna.SmallRnaMatureSample;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class QuantifySmallRnaAlgo extends StandInAlgo {
    public static final String READ_DESCRIPTION = "Small RNA reads";
    /** Small RNA reads are at most this long once their adapters are trimmed. */
    static final int MAXIMUM_READ_LENGTH = 55;

    public QuantifySmallRnaAlgo(ApplicationContext context) {
        super(context, "Quantify miRNA", "quantify_small_rna_algo", QuantifySmallRnaParameters::new);
    }

    /** A warning when the object holds reads too long to be small RNA reads. */
    public static Optional<String> getWarningIfReadsTooLong(ClcObject object) {
        int longest = 0;
        for (BasicSequence s : SequenceTools.getSequences(object)) {
            longest = Math.max(longest, s.getLength());
        }
        if (longest > MAXIMUM_READ_LENGTH) {
            return Optional.of(object.getName() + " has reads of " + longest + " nt; small RNA reads are at most "
                    + MAXIMUM_READ_LENGTH + " nt. Trim their adapters first.");
        }
        return Optional.empty();
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        QuantifySmallRnaParameters p = new QuantifySmallRnaParameters(getParameters());
        SequenceList mirBase = p.mirBase.getSequenceList(getApplicationContext());
        if (mirBase == null) {
            throw new AlgoException("No miRBase sequence list is chosen");
        }
        List<String> species = p.species.getAll();
        List<Sequence> matures = new ArrayList<>();
        for (BasicSequence s : mirBase.asIoListofBasicSequences()) {
            if (species.contains(MirBaseSequenceInterpreter.getSpecies((Sequence) s))) {
                matures.add((Sequence) s);
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            SmallRnaMatureSample sample = new SmallRnaMatureSample(input.getName() + " (miRNA)");
            int reads = 0;
            int annotated = 0;
            for (BasicSequence read : SequenceTools.getSequences(input)) {
                reads++;
                for (Sequence mature : matures) {
                    if (mismatches(read.getSequenceString(), mature.getSequenceString()) <= p.maximumMismatches.get()) {
                        sample.addCount(mature.getName(), 1);
                        annotated++;
                        break;
                    }
                }
            }
            Report report = new Report(input.getName() + " (report)");
            report.addLine("Summary", "Reads: " + reads);
            report.addLine("Summary", "Annotated reads: " + annotated);
            report.addLine("Summary", "Unannotated reads: " + (reads - annotated));
            report.addLine("Summary", "Species: " + String.join(", ", species));
            for (Map.Entry<String, Integer> e : sample.getCounts().entrySet()) {
                report.addLine("Mature miRNAs", e.getKey() + ": " + e.getValue());
            }
            outputs.add(sample);
            outputs.add(report);
        }
        return outputs;
    }

    /** Mismatches of two sequences of the same length; more than any limit when the lengths differ. */
    private static int mismatches(String a, String b) {
        if (a.length() != b.length()) {
            return Integer.MAX_VALUE;
        }
        int n = 0;
        for (int i = 0; i < a.length(); i++) {
            n += Character.toUpperCase(a.charAt(i)) == Character.toUpperCase(b.charAt(i)) ? 0 : 1;
        }
        return n;
    }
}
