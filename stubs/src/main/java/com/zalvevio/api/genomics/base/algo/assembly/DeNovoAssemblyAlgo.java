// Stand-in for the de novo assembly engine: merges reads greedily where one ends as another begins.
package com.zalvevio.api.genomics.base.algo.assembly;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.interpreters.DeNovoV2Parameters;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.BasicSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;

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
                    String b = contigs.get(j);
                    if (a.contains(b)) {
                        contigs.remove(j);
                        merged = true;
                        continue;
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
        NucleotideSequenceList result = new NucleotideSequenceList((inputs.isEmpty() ? "Reads" : inputs.get(0).getName()) + " (contigs)");
        int n = 0;
        for (String c : contigs) {
            if (c.length() >= p.minContigLength.get()) {
                result.add(new NucleotideSequence("Contig " + (++n), c, null));
            }
        }
        return Collections.singletonList(result);
    }
}
