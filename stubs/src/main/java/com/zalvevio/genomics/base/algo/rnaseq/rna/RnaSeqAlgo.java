// Stand-in for the RNA-Seq engine: counts the reads that lie wholly in each transcript.
package com.zalvevio.genomics.base.algo.rnaseq.rna;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.RnaSeqInterpreter;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.ExpressionTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RnaSeqAlgo extends StandInAlgo {
    public RnaSeqAlgo(ApplicationContext context) {
        super(context, "RNA-Seq Analysis", "rna_seq_algo", RnaSeqInterpreter::new);
    }

    /** The run's history entry, naming the given input objects. */
    public static HistoryEntry createHistoryEntry(List<ClcObject> inputs, AlgoLog algoLog, ApplicationContext context, Algo algo) {
        HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
        new RnaSeqInterpreter(algo.getParameters()).enrichHistoryEntry(entry, context);
        for (ClcObject o : inputs == null ? List.<ClcObject>of() : inputs) {
            if (!entry.getReferredObjects().contains(o)) {
                entry.addReferredObject(o);
            }
        }
        return entry;
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        RnaSeqInterpreter p = new RnaSeqInterpreter(getParameters());
        Map<String, String> transcripts = sequencesByName(p.transcripts.getClcObject(getApplicationContext()));
        if (transcripts.isEmpty()) {
            throw new AlgoException("No transcript sequences were given");
        }
        List<Chromosome> chromosomes = new ArrayList<>();
        transcripts.forEach((name, s) -> chromosomes.add(new Chromosome(name, s.length())));
        Genome genome = new Genome(chromosomes);
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            int unmapped = 0;
            for (BasicSequence read : SequenceTools.getSequences(input)) {
                String bases = read.getSequenceString().toUpperCase();
                String hit = null;
                for (Map.Entry<String, String> t : transcripts.entrySet()) {
                    if (hit == null && (t.getValue().contains(bases) || p.bothStrands.get() && t.getValue().contains(reverseComplement(bases)))) {
                        hit = t.getKey();
                    }
                }
                if (hit == null) {
                    unmapped++;
                } else {
                    counts.merge(hit, 1, Integer::sum);
                }
            }
            ExpressionTrack expression = new ExpressionTrack(input.getName() + " (TE)", genome);
            for (Chromosome c : chromosomes) {
                expression.addItem(c, new TrackItem<>(0, c.getLength(), (double) counts.getOrDefault(c.getName(), 0)));
            }
            outputs.add(expression);
            if (p.createReport.get()) {
                Report report = new Report(input.getName() + " (RNA-Seq report)");
                counts.forEach((t, n) -> report.addLine("Reads per transcript", t + ": " + n));
                report.addLine("Summary", "Unmapped reads: " + unmapped);
                outputs.add(report);
            }
        }
        return outputs;
    }
}
