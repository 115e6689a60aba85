// Stand-in for the Subsample Sequence List engine: picks reads (or pairs) by count or share, the same ones on every run unless random.
package com.zalvevio.genomics.base.algo.samplereads;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ExtractSubSampleOfReadsAlgo extends StandInAlgo {
    /** The seed of reproducible samples. */
    private static final long SEED = 42;

    public ExtractSubSampleOfReadsAlgo(ApplicationContext context) {
        super(context, "Subsample Sequence List", "sample_reads_algo", ExtractSubSampleOfReadsParametersInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        ExtractSubSampleOfReadsParametersInterpreter p = new ExtractSubSampleOfReadsParametersInterpreter(getParameters());
        boolean random = p.sampleType.get() == ExtractSubSampleOfReadsParametersInterpreter.SampleType.SAMPLE_RANDOM;
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            SequenceList list = (SequenceList) input;
            int unit = list.isPaired() ? 2 : 1;
            int units = list.size() / unit;
            int wanted = p.sampleSizeType.get() == ExtractSubSampleOfReadsParametersInterpreter.SampleSizeType.SAMPLE_SIZE
                    ? p.sampleSize.get() : (int) Math.round(units * p.samplePercentage.get() / 100);
            List<Integer> picked = new ArrayList<>();
            for (int i = 0; i < units; i++) {
                picked.add(i);
            }
            Collections.shuffle(picked, random ? new Random() : new Random(SEED));
            picked = new ArrayList<>(picked.subList(0, Math.min(wanted, units)));
            if (!(random && p.shuffle.get())) {
                Collections.sort(picked);
            }
            NucleotideSequenceList sample = new NucleotideSequenceList(list.getName() + " (subsample)");
            if (list.isPaired()) {
                sample.setPaired(list.getMinDistance(), list.getMaxDistance());
            }
            sample.setReadGroup(list.getReadGroup());
            for (int i : picked) {
                for (int k = 0; k < unit; k++) {
                    sample.add(list.get(i * unit + k));
                }
            }
            outputs.add(sample);
        }
        return outputs;
    }
}
