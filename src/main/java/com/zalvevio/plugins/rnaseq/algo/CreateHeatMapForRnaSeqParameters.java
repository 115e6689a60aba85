/*
 * Declares the one integer key of RNA-Seq heat map creation on an AlgoParameters store, under the
 * class key below.
 */
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Create Heat Map for RNA-Seq: how many of the most variable features are shown.
 */
public class CreateHeatMapForRnaSeqParameters extends AlgoParametersInterpreter {

    /**
     * At least one feature is required and the default is 25. No upper limit is set, so this key
     * accepts a count larger than the number of features available.
     */
    public final IntegerKey numberOfFeatures = Keys.newIntegerKey(this, "number-of-features").labelled("Number of features")
            .defaultsTo(25).withRange(1, Integer.MAX_VALUE).done();

    public CreateHeatMapForRnaSeqParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "create_heat_map_rnaseq";
    }
}
