// Stand-in for the workbench's ModelFreeVariantParameters.
package com.zalvevio.api.genomics.base.algo.combinedvariantcaller;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class ModelFreeVariantParameters extends CombinedVariantParameters {
    static final ParameterGroup BASIC = ParameterGroup.topLevel("Basic variant detection options", "Basic variant detection options");

    public final IntegerKey modelFreePloidy = Keys.newIntegerKey(this, "ploidy").labelled("Ploidy")
            .defaultsTo(2).withRange(1, 8).inGroup(BASIC).done();

    public ModelFreeVariantParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "model_free_variant";
    }
}
