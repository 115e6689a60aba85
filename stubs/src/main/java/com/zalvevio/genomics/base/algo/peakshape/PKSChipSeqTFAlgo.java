// Stand-in for the Transcription Factor ChIP-Seq engine: learns the shape of the strongest windows and calls the peaks that have it.
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.List;

public class PKSChipSeqTFAlgo extends PeakShapeAlgo {
    public PKSChipSeqTFAlgo(ApplicationContext context) {
        super(context, "Transcription Factor ChIP-Seq", "pks_chip_seq_tf_algo", PKSChipSeqTFInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        PKSChipSeqTFInterpreter p = new PKSChipSeqTFInterpreter(getParameters());
        return chipSeq(inputs, p.controlData.getClcObjects(getApplicationContext()), p.windowSize.get(), p.minimumFoldChange.get(),
                p.createReport.get(), p.saveFilter.get(), p.saveScore.get());
    }
}
