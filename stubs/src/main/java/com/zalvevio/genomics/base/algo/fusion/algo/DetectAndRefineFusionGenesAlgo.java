// Stand-in for the fusion gene engine: reads whose start matches one transcript and whose end matches another.
package com.zalvevio.genomics.base.algo.fusion.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DetectAndRefineFusionGenesAlgo extends StandInAlgo {
    public DetectAndRefineFusionGenesAlgo(ApplicationContext context) {
        super(context, "Detect and Refine Fusion Genes", "detect_and_refine_fusion_genes_algo", DetectAndRefineFusionGenesParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        DetectAndRefineFusionGenesParameters p = new DetectAndRefineFusionGenesParameters(getParameters());
        Map<String, String> transcripts = sequencesByName(p.transcripts.getClcObject(getApplicationContext()));
        if (transcripts.isEmpty()) {
            throw new AlgoException("No transcript sequences were given");
        }
        int anchor = p.minimumAnchor.get();
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            Map<String, Integer> fusions = new TreeMap<>();
            for (BasicSequence read : SequenceTools.getSequences(input)) {
                String bases = read.getSequenceString().toUpperCase();
                String fusion = null;
                for (int split = anchor; split + anchor <= bases.length() && fusion == null; split++) {
                    String first = find(transcripts, bases.substring(0, split), null);
                    String second = first == null ? null : find(transcripts, bases.substring(split), first);
                    fusion = second == null ? null : first + "--" + second + " (breakpoint " + (transcripts.get(first).indexOf(bases.substring(0, split)) + split) + ")";
                }
                if (fusion != null) {
                    fusions.merge(fusion, 1, Integer::sum);
                }
            }
            Report report = new Report(input.getName() + " (fusions)");
            int n = 0;
            for (Map.Entry<String, Integer> e : fusions.entrySet()) {
                if (e.getValue() >= p.minimumReads.get()) {
                    report.addLine("Fusion genes", e.getKey() + ": " + e.getValue() + " reads");
                    n++;
                }
            }
            report.addLine("Summary", "Fusions: " + n);
            outputs.add(report);
        }
        return outputs;
    }

    /** A transcript other than the excluded one that holds the part. */
    private static String find(Map<String, String> transcripts, String part, String excluded) {
        for (Map.Entry<String, String> t : transcripts.entrySet()) {
            if (!t.getKey().equals(excluded) && t.getValue().contains(part)) {
                return t.getKey();
            }
        }
        return null;
    }
}
