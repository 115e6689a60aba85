// Stand-in for the Histone ChIP-Seq engine: learns the shape of the strongest windows and calls the peaks that have it.
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.List;

public class HistoneChipSeqAlgo extends PeakShapeAlgo {
    public HistoneChipSeqAlgo(ApplicationContext context) {
        super(context, "Histone ChIP-Seq", "histone_chip_seq_algo", HistoneChipSeqInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        HistoneChipSeqInterpreter p = new HistoneChipSeqInterpreter(getParameters());
        return chipSeq(inputs, p.controlData.getClcObjects(getApplicationContext()), p.windowSize.get(), p.minimumFoldChange.get(),
                p.createReport.get(), p.saveFilter.get(), p.saveScore.get());
    }
}
