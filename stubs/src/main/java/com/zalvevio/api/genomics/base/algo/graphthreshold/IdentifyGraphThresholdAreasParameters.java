// Stand-in for the workbench's IdentifyGraphThresholdAreasParameters: the parameters of Identify Graph Threshold Areas.
package com.zalvevio.api.genomics.base.algo.graphthreshold;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class IdentifyGraphThresholdAreasParameters extends AlgoParametersInterpreter {
    public final DoubleKey lowerThreshold = Keys.newDoubleKey(this, "lower-threshold").labelled("Lower threshold")
            .defaultsTo(10.0).done();
    public final DoubleKey upperThreshold = Keys.newDoubleKey(this, "upper-threshold").labelled("Upper threshold")
            .defaultsTo(1000000.0).done();
    public final IntegerKey minimumLength = Keys.newIntegerKey(this, "minimum-length").labelled("Minimum length")
            .defaultsTo(1).withRange(1, Integer.MAX_VALUE).done();

    public IdentifyGraphThresholdAreasParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "identify_graph_threshold_areas";
    }
}
