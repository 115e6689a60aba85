// Stand-in for the workbench's MarginalCallsFilterParameters: the parameters of Remove Marginal Variants.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class MarginalCallsFilterParameters extends AlgoParametersInterpreter {
    public final DoubleKey minimumFrequency = Keys.newDoubleKey(this, "minimum-frequency").labelled("Variant frequency (%)")
            .defaultsTo(10.0).withRange(0, 100).done();
    public final DoubleKey minimumForwardReverseBalance = Keys.newDoubleKey(this, "minimum-forward-reverse-balance")
            .labelled("Forward/reverse balance").defaultsTo(0.05).withRange(0, 0.5).done();
    public final DoubleKey minimumAverageQuality = Keys.newDoubleKey(this, "minimum-average-quality").labelled("Minimum average base quality")
            .defaultsTo(20.0).withRange(0, 64).done();

    public MarginalCallsFilterParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "marginal_calls_filter";
    }
}
