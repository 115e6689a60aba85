// Stand-in for the workbench's RareVariantParameters.
package com.zalvevio.api.genomics.base.algo.combinedvariantcaller;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class RareVariantParameters extends CombinedVariantParameters {
    static final ParameterGroup LOW_FREQUENCY = ParameterGroup.topLevel("Low frequency options", "Low frequency options");

    public final DoubleKey rareSignificance = Keys.newDoubleKey(this, "required-significance").labelled("Required significance (%)")
            .defaultsTo(1.0).withRange(0, 100).inGroup(LOW_FREQUENCY).done();

    public RareVariantParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "rare_variant";
    }
}
