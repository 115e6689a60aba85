// Stand-in for the workbench's LocalRealignmentAlgoParameters: the parameters of Local Realignment.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class LocalRealignmentAlgoParameters extends AlgoParametersInterpreter {
    public final IntegerKey maximumShift = Keys.newIntegerKey(this, "maximum-shift").labelled("Maximum guidance variant length")
            .describedAs("How far a read may be moved").defaultsTo(3).withRange(1, 100).done();
    public final IntegerKey passes = Keys.newIntegerKey(this, "passes").labelled("Number of passes").defaultsTo(2).withRange(1, 10).done();

    public LocalRealignmentAlgoParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "local_realignment";
    }
}
