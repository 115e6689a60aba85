// Stand-in for the fusion gene engine: reads whose start matches one transcript and whose end matches another, in a report and a table of fusions.
package com.zalvevio.genomics.base.algo.fusion.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.clc.datatypes.bioinformatics.rnascan.FusionDataObject;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.GeneralClcTabular;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.report.Report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
            // Each fusion: 5' transcript, its last base before the breakpoint, 3' transcript, its first base after it (one-based).
            Map<List<String>, Integer> fusions = new LinkedHashMap<>();
            for (BasicSequence read : SequenceTools.getSequences(input)) {
                String bases = read.getSequenceString().toUpperCase();
                List<String> fusion = null;
                for (int split = anchor; split + anchor <= bases.length() && fusion == null; split++) {
                    String first = find(transcripts, bases.substring(0, split), null);
                    String second = first == null ? null : find(transcripts, bases.substring(split), first);
                    fusion = second == null ? null : List.of(first, String.valueOf(transcripts.get(first).indexOf(bases.substring(0, split)) + split),
                            second, String.valueOf(transcripts.get(second).indexOf(bases.substring(split)) + 1));
                }
                if (fusion != null) {
                    fusions.merge(fusion, 1, Integer::sum);
                }
            }
            Report report = new Report(input.getName() + " (fusions)");
            GeneralClcTabular.Builder table = GeneralClcTabular.createBuilder(input.getName() + " (fusion genes)", "Fusion genes",
                    new String[]{"Fusion", "Supporting reads"});
            int n = 0;
            for (Map.Entry<List<String>, Integer> e : fusions.entrySet()) {
                List<String> f = e.getKey();
                if (e.getValue() >= p.minimumReads.get()) {
                    report.addLine("Fusion genes", f.get(0) + "--" + f.get(2) + " (breakpoint " + f.get(1) + "): " + e.getValue() + " reads");
                    table.addRow(new Serializable[]{new FusionDataObject(f.get(0), f.get(1), f.get(2), f.get(3), e.getValue()), e.getValue()});
                    n++;
                }
            }
            report.addLine("Summary", "Fusions: " + n);
            outputs.add(report);
            outputs.add(table.finish());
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
