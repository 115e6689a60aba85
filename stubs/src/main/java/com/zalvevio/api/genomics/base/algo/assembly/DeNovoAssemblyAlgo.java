// Stand-in for the de novo assembly engine: merges reads greedily where one ends as another begins, on either strand, and maps the reads back to the contigs when asked to.
package com.zalvevio.api.genomics.base.algo.assembly;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.DeNovoV2Parameters;
import com.zalvevio.api.base.algorithm.parameter.interpreters.DeNovoWithMappingParameters;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.api.free.datatypes.report.Report;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DeNovoAssemblyAlgo extends StandInAlgo {
    /** The shortest overlap that joins two reads when the word size is automatic. */
    private static final int AUTO_WORD_SIZE = 12;

    DeNovoAssemblyAlgo(ApplicationContext context) {
        super(context, "De Novo Assembly", "de_novo_assembly_algo", DeNovoV2Parameters::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        DeNovoV2Parameters p = new DeNovoV2Parameters(getParameters());
        int minOverlap = p.wordSizeAuto.get() ? AUTO_WORD_SIZE : p.wordSize.get();
        List<String> contigs = new ArrayList<>();
        for (ClcObject input : inputs) {
            for (BasicSequence s : SequenceTools.getSequences(input)) {
                contigs.add(s.getSequenceString().toUpperCase());
            }
        }
        boolean merged = true;
        while (merged) {
            getActivity().checkStop();
            merged = false;
            for (int i = 0; i < contigs.size() && !merged; i++) {
                for (int j = 0; j < contigs.size() && !merged; j++) {
                    if (i == j) {
                        continue;
                    }
                    String a = contigs.get(i);
                    // A read joins on either strand.
                    for (String b : new String[]{contigs.get(j), reverseComplement(contigs.get(j))}) {
                        if (!merged && a.contains(b)) {
                            contigs.remove(j);
                            merged = true;
                        }
                        for (int len = Math.min(a.length(), b.length()) - 1; len >= minOverlap && !merged; len--) {
                            if (a.endsWith(b.substring(0, len))) {
                                contigs.set(i, a + b.substring(len));
                                contigs.remove(j);
                                merged = true;
                            }
                        }
                    }
                }
            }
        }
        String name = inputs.isEmpty() ? "Reads" : inputs.get(0).getName();
        NucleotideSequenceList result = new NucleotideSequenceList(name + " (contigs)");
        List<NucleotideSequence> kept = new ArrayList<>();
        for (String c : contigs) {
            if (c.length() >= p.minContigLength.get()) {
                kept.add(new NucleotideSequence("Contig " + (kept.size() + 1), c, null));
                result.add(kept.get(kept.size() - 1));
            }
        }
        DeNovoWithMappingParameters m = new DeNovoWithMappingParameters(getParameters());
        if (m.mapReads.get() == DeNovoWithMappingParameters.MappingMode.SIMPLE) {
            return Collections.singletonList(result);
        }
        return mapBack(inputs, name, kept, m);
    }

    /** The reads mapped back to the contigs where they occur on either strand, with a report and the reads that were not placed when asked for. */
    private static List<ClcObject> mapBack(List<ClcObject> inputs, String name, List<NucleotideSequence> contigs, DeNovoWithMappingParameters m) {
        ReadMappingObject mapping = new ReadMappingObject(name + " (mapping)", contigs, true);
        NucleotideSequenceList unmapped = new NucleotideSequenceList(name + " (unmapped reads)");
        int reads = 0;
        for (ClcObject input : inputs) {
            for (BasicSequence s : SequenceTools.getSequences(input)) {
                reads++;
                String bases = s.getSequenceString().toUpperCase();
                boolean placed = false;
                for (int r = 0; r < contigs.size() && !placed; r++) {
                    String contig = contigs.get(r).getSequenceString();
                    boolean reverse = !contig.contains(bases);
                    String onContig = reverse ? reverseComplement(bases) : bases;
                    if (contig.contains(onContig)) {
                        mapping.addRead(new ReadMappingObject.MappedRead(r, contig.indexOf(onContig), s.getName(), onContig, reverse));
                        placed = true;
                    }
                }
                if (!placed) {
                    unmapped.add(new NucleotideSequence(s.getName(), s.getSequenceString(), null));
                }
            }
        }
        List<ClcObject> outputs = new ArrayList<>(List.of(mapping));
        if (m.createReport.get()) {
            Report report = new Report(name + " (assembly report)");
            report.addLine("Summary", "Contigs: " + contigs.size());
            report.addLine("Summary", "Total contig length: " + contigs.stream().mapToInt(c -> c.getSequenceString().length()).sum());
            report.addLine("Summary", "Mapped reads: " + (reads - unmapped.size()) + " of " + reads);
            outputs.add(report);
        }
        if (m.createSequenceList.get()) {
            outputs.add(unmapped);
        }
        return outputs;
    }
}
