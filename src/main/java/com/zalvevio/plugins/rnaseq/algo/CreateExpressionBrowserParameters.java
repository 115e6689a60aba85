/*
 * Declares the keys of expression browser creation on an AlgoParameters store. Any number of
 * statistical comparisons can be added, including none, and one minimum expression threshold
 * decides which features are shown. The base class holds the values; this class fixes the key
 * names and the class key.
 */
package com.zalvevio.plugins.rnaseq.algo;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.experiment.StatisticalComparison;

/**
 * Parameters of Create Expression Browser: the statistical comparisons shown beside the expression
 * values, and the expression a feature needs in some sample to be shown.
 */
public class CreateExpressionBrowserParameters extends AlgoParametersInterpreter {

    /**
     * Optional, with multiplicity 0 up to Integer.MAX_VALUE, so the browser can be created without
     * any comparison.
     */
    public final ClcObjectKey statisticalComparisons = Keys.newClcObjectKey(this, "statistical-comparisons", StatisticalComparison.class)
            .labelled("Statistical comparisons").optional().withMultiplicity(0, Integer.MAX_VALUE).done();

    /**
     * The default is the lowest allowed value, 0.0. Negative thresholds are rejected by the range.
     */
    public final DoubleKey minimumExpression = Keys.newDoubleKey(this, "minimum-expression").labelled("Minimum expression")
            .defaultsTo(0.0).withRange(0, Double.MAX_VALUE).done();

    public CreateExpressionBrowserParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "create_expression_browser";
    }
}
