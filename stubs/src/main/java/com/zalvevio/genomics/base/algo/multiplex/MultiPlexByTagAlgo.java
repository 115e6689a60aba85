// Stand-in for the Demultiplex Reads engine: sorts the reads into one list per sample by their barcodes, and the reads of no sample into a list of their own when asked for.
package com.zalvevio.genomics.base.algo.multiplex;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.TemporaryObjectManager;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.algo.parameter.MultiPlexByTagInterpreter;
import com.zalvevio.api.clc.util.multiplexing.DemultiplexedSequence;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagListModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTagValuesModel;
import com.zalvevio.api.clc.util.multiplexing.MultiPlexingTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceList;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.SequenceListBuilder;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiPlexByTagAlgo extends StandInAlgo {
    /** The class key of the output channel that gives the reads of all samples as a group (one list per sample). */
    public static final String GROUPED_SEQUENCES_OUTPUT_CHANNEL_CLASS_KEY = "multiplex_grouped_sequences";

    public MultiPlexByTagAlgo(ApplicationContext context) {
        super(context, "Demultiplex Reads", "multiplex_by_tag_algo", MultiPlexByTagInterpreter::new);
    }

    @Override
    public double getVersion() {
        return 1.4;
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException, InterruptedException {
        MultiPlexByTagInterpreter p = new MultiPlexByTagInterpreter(getParameters());
        MultiPlexingTagListModel structure = MultiPlexingTagListModel.createInstanceFromString(p.linkerList1.get());
        MultiPlexingTagListModel mateStructure = MultiPlexingTagListModel.createInstanceFromString(p.linkerList2.get());
        MultiPlexingTagValuesModel values = MultiPlexingTagValuesModel.deserializeFromString(p.linkerValues.get());
        if (!values.hasBarcodeValues()) {
            throw new AlgoException("No samples with barcodes were given");
        }
        List<Pair<List<String>, String>> samples = new ArrayList<>();
        for (int i = 0; i < values.getValuesCount(); i++) {
            samples.add(Pair.of(values.getSampleBarcodes(i), values.getNames().get(i)));
        }
        MultiPlexingTools.MultiPlexByTagNamingProtocol naming = MultiPlexingTools.createDefaultNamingProtocol(samples);
        boolean paired = PairedSequenceListTools.containsOnlyPairedSequenceData(inputs.toArray(new ClcObject[0]));
        // Every sample gets a list, in the order of the samples, even when no read is found for it.
        Map<String, SequenceListBuilder> builders = new LinkedHashMap<>();
        for (String name : values.getNames()) {
            builders.put(name, new SequenceListBuilder(name));
        }
        builders.put(MultiPlexingTools.NOT_GROUPED, new SequenceListBuilder(MultiPlexingTools.NOT_GROUPED));
        TemporaryObjectManager tom = new TemporaryObjectManager();
        for (ClcObject input : inputs) {
            SequenceList reads = (SequenceList) input;
            List<DemultiplexedSequence> sorted = paired
                    ? MultiPlexingTools.multiplexByTagPaired(reads.asIoListofBasicSequences(), reads.size(), structure, mateStructure, values, naming,
                    p.searchBothStrands.get(), p.mismatchTolerantKey.get(), getActivity())
                    : MultiPlexingTools.multiplexByTag(reads.asIoListofBasicSequences(), reads.size(), structure, values, naming,
                    p.searchBothStrands.get(), p.mismatchTolerantKey.get(), getActivity());
            MultiPlexingTools.addDemultiplexedSequences(builders, sorted, tom);
        }
        if (!p.saveUntaggedReads.get()) {
            builders.remove(MultiPlexingTools.NOT_GROUPED);
        }
        List<ClcObject> outputs = new ArrayList<>(MultiPlexingTools.finishBuilders(builders, tom, paired));
        tom.disposeAll();
        return outputs;
    }
}
