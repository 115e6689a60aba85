// Stand-in for the workbench's FixedPloidyVariantParameters.
package com.zalvevio.api.genomics.base.algo.combinedvariantcaller;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class FixedPloidyVariantParameters extends CombinedVariantParameters {
    static final ParameterGroup PLOIDY = ParameterGroup.topLevel("Fixed ploidy options", "Fixed ploidy options");

    public final IntegerKey fixedPloidy = Keys.newIntegerKey(this, "ploidy").labelled("Ploidy")
            .defaultsTo(2).withRange(1, 8).inGroup(PLOIDY).done();
    public final DoubleKey fixedVariantProbability = Keys.newDoubleKey(this, "required-variant-probability")
            .labelled("Required variant probability (%)").defaultsTo(90.0).withRange(0, 100).inGroup(PLOIDY).done();

    public FixedPloidyVariantParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "fixed_ploidy_variant";
    }
}
