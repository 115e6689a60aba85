// Stand-in for the Apply Peak Shape Filter engine: calls the peaks whose coverage follows the filter's shape.
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.algo.peakshape.PeakShapeFilter;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

import java.util.ArrayList;
import java.util.List;

public class PKSApplyFilterAlgo extends PeakShapeAlgo {
    public PKSApplyFilterAlgo(ApplicationContext context) {
        super(context, "Apply Peak Shape Filter", "pks_apply_filter_algo", PKSApplyFilterInterpreter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        PKSApplyFilterInterpreter p = new PKSApplyFilterInterpreter(getParameters());
        PeakShapeFilter filter = (PeakShapeFilter) p.filter.getClcObject(getApplicationContext());
        if (filter == null) {
            throw new AlgoException("No peak shape filter was given");
        }
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            ReadMappingObject mapping = (ReadMappingObject) input;
            GraphTrack scores = p.saveScore.get() ? new GraphTrack(mapping.getName() + " (peak shape score)", mapping.getGenome()) : null;
            outputs.add(callPeaks(mapping, filter.getShape(), p.minimumScore.get(), scores));
            if (scores != null) {
                outputs.add(scores);
            }
        }
        return outputs;
    }
}
