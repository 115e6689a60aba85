// Stand-in for the workbench's algorithm engines: the shared work of every engine stand-in. It runs the engine's step on the inputs, records the parameters in each output's history and posts the outputs.
package com.zalvevio.api.base.algorithm;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.BasicLocalAlignment;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ScatteredLocalAlignment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class StandInAlgo extends Algo {
    private final String name;
    private final String classKey;
    private final Function<AlgoParameters, ? extends AlgoParametersInterpreter> interpreter;

    protected StandInAlgo(ApplicationContext context, String name, String classKey,
                          Function<AlgoParameters, ? extends AlgoParametersInterpreter> interpreter) {
        super(context);
        this.name = name;
        this.classKey = classKey;
        this.interpreter = interpreter;
        if (interpreter != null) {
            interpreter.apply(getParameters());
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getClassKey() {
        return classKey;
    }

    @Override
    protected AlgoParametersInterpreter getInterpreter(AlgoParameters parameters) {
        return interpreter == null ? null : interpreter.apply(parameters);
    }

    /** The engine's work: the outputs made from the inputs. */
    protected abstract List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException;

    @Override
    public void calculate(OutputHandler handler, CallableExecutor executor) throws AlgoException, InterruptedException {
        List<ClcObject> inputs = CreateList.from(getInputObjectsIterator());
        List<ClcObject> outputs = run(inputs);
        for (ClcObject o : outputs) {
            HistoryEntry entry = AlgoHistoryTools.createEnrichedEntry(this);
            o.addHistory(entry);
        }
        handler.postOutputObjects(outputs, this);
    }

    /** How many reads of the mapping cover each position of one of its references. */
    protected static int[] coverage(ReadMappingObject mapping, int reference) {
        int[] coverage = new int[mapping.getReferences().get(reference).getLength()];
        for (ReadMappingObject.MappedRead r : mapping.getReads()) {
            if (r.getReference() == reference) {
                for (int i = Math.max(0, r.getStart()); i < Math.min(coverage.length, r.getStart() + r.getBases().length()); i++) {
                    coverage[i]++;
                }
            }
        }
        return coverage;
    }

    /** How many reads of a read mapping or a reads track cover each position of the chromosome. */
    protected static int[] coverage(ClcObject reads, Chromosome chromosome) {
        int[] coverage = new int[chromosome.getLength()];
        if (reads instanceof ReadMappingObject m) {
            for (int r = 0; r < m.getReferences().size(); r++) {
                if (m.getReferences().get(r).getName().equals(chromosome.getName())) {
                    return coverage(m, r);
                }
            }
            return coverage;
        }
        MatchTrack track = (MatchTrack) reads;
        Chromosome own = track.getGenome().getChromosome(chromosome.getName());
        for (TrackItem<ScatteredLocalAlignment> item : own == null ? List.<TrackItem<ScatteredLocalAlignment>>of() : track.getItems(own)) {
            for (int b = 0; b < item.get().getChildLocalAlignmentCount(); b++) {
                BasicLocalAlignment block = item.get().getChildLocalAlignment(b);
                for (int i = Math.max(0, block.getMainStartPosition()); i < Math.min(coverage.length, block.getMainEndPosition()); i++) {
                    coverage[i]++;
                }
            }
        }
        return coverage;
    }

    /** The chance of drawing at least k marked among n drawn, when K of N are marked. */
    protected static double upperTail(int total, int drawn, int marked, int k) {
        double p = 0;
        for (int i = k; i <= Math.min(drawn, marked); i++) {
            p += Math.exp(logChoose(marked, i) + logChoose(total - marked, drawn - i) - logChoose(total, drawn));
        }
        return Math.min(1, p);
    }

    private static double logChoose(int n, int k) {
        if (k < 0 || k > n) {
            return Double.NEGATIVE_INFINITY;
        }
        double s = 0;
        for (int i = 1; i <= k; i++) {
            s += Math.log(n - k + i) - Math.log(i);
        }
        return s;
    }

    protected static String reverseComplement(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = Character.toUpperCase(s.charAt(i));
            int k = "ACGT".indexOf(c);
            sb.append(k < 0 ? c : "TGCA".charAt(k));
        }
        return sb.toString();
    }

    /** The sequences of an object by name: the sequence itself, those of a list, or the chromosomes of a sequence track. */
    protected static Map<String, String> sequencesByName(ClcObject o) {
        Map<String, String> result = new LinkedHashMap<>();
        if (o instanceof com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack) {
            com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack t = (com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack) o;
            for (com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome c : t.getGenome().getChromosomes()) {
                result.put(c.getName(), t.getResidues(c).toUpperCase());
            }
        } else if (o != null) {
            for (BasicSequence s : com.zalvevio.api.base.tools.SequenceTools.getSequences(o)) {
                result.put(s.getName(), s.getSequenceString().toUpperCase());
            }
        }
        return result;
    }
}
