// Stand-in for the sequencing QC engine: read counts, lengths, base qualities, GC content and duplicates.
package com.zalvevio.genomics.base.algo.qc.report.algo;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.NgsQcReportAlgoParameters;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class NgsQcReportAlgo extends StandInAlgo {
    /** Only this many bases of a sequence go into the supplementary report. */
    private static final int TEXTUAL_LIMIT = 100000;

    public NgsQcReportAlgo(ApplicationContext context) {
        super(context, "QC for Sequencing Reads", "ngs_qc_report_algo", NgsQcReportAlgoParameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        NgsQcReportAlgoParameters p = new NgsQcReportAlgoParameters(getParameters());
        List<BasicSequence> reads = new ArrayList<>();
        for (ClcObject input : inputs) {
            reads.addAll(SequenceTools.getSequences(input));
        }
        String name = inputs.size() == 1 ? inputs.get(0).getName() : inputs.size() + " inputs";
        Map<Integer, Integer> lengths = new TreeMap<>();
        Map<String, Integer> copies = new LinkedHashMap<>();
        long bases = 0;
        long gc = 0;
        long qualitySum = 0;
        long qualityBases = 0;
        for (BasicSequence read : reads) {
            String s = read.getSequenceString().toUpperCase();
            lengths.merge(s.length(), 1, Integer::sum);
            copies.merge(s, 1, Integer::sum);
            String counted = s.substring(0, Math.min(s.length(), TEXTUAL_LIMIT));
            bases += counted.length();
            gc += counted.chars().filter(c -> c == 'G' || c == 'C').count();
            String q = read instanceof Sequence ? ((Sequence) read).getQualityString() : null;
            if (q != null) {
                for (int i = 0; i < Math.min(q.length(), TEXTUAL_LIMIT); i++) {
                    qualitySum += q.charAt(i) - 33;
                    qualityBases++;
                }
            }
        }
        List<ClcObject> outputs = new ArrayList<>();
        if (p.createGraphicalReport.get()) {
            Report graphs = new Report(name + " (QC graphs)");
            lengths.forEach((length, n) -> graphs.addLine("Sequence length distribution", length + " bp: " + n));
            outputs.add(graphs);
        }
        if (p.createTextualReport.get()) {
            Report report = new Report(name + " (QC report)");
            report.addLine("Summary", "Number of sequences: " + reads.size());
            report.addLine("Summary", "Number of nucleotides: " + bases);
            report.addLine("Summary", String.format(Locale.ROOT, "GC content: %.1f%%", bases == 0 ? 0.0 : 100.0 * gc / bases));
            report.addLine("Summary", qualityBases == 0 ? "Average quality: none"
                    : String.format(Locale.ROOT, "Average quality: %.1f", (double) qualitySum / qualityBases));
            outputs.add(report);
        }
        if (p.createDuplSeqList.get()) {
            NucleotideSequenceList duplicates = new NucleotideSequenceList(name + " (duplicated sequences)");
            for (BasicSequence read : reads) {
                if (copies.getOrDefault(read.getSequenceString().toUpperCase(), 0) > 1) {
                    duplicates.add(read);
                    copies.remove(read.getSequenceString().toUpperCase());
                }
            }
            outputs.add(duplicates);
        }
        return outputs;
    }
}
