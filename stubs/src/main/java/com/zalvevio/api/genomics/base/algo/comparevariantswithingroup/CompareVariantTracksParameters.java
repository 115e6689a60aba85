// Stand-in for the workbench's CompareVariantTracksParameters: the parameters of Identify Shared Variants.
package com.zalvevio.api.genomics.base.algo.comparevariantswithingroup;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class CompareVariantTracksParameters extends AlgoParametersInterpreter {
    public final DoubleKey threshold = Keys.newDoubleKey(this, "frequency-threshold").labelled("Frequency threshold (%)")
            .describedAs("The share of the input tracks a variant must be found in").defaultsTo(100.0).withRange(0, 100).done();

    public CompareVariantTracksParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "compare_variant_tracks";
    }
}
