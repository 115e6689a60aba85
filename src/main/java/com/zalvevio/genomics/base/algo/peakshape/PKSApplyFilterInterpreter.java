/*
 * Declares the inputs for applying a learned peak shape filter: the filter object, the lowest
 * score that still counts as a peak, and whether to save the score track. The keys are built in
 * field initialisers after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.clc.algo.peakshape.PeakShapeFilter;

/**
 * Parameters of Apply Peak Shape Filter.
 */
public class PKSApplyFilterInterpreter extends AlgoParametersInterpreter {
    /**
     * Only PeakShapeFilter objects fit; the key is required and has no default.
     */
    public final ClcObjectKey filter = Keys.newClcObjectKey(this, "filter", PeakShapeFilter.class)
            .labelled("Peak shape filter").done();
    /**
     * The range of -1 to 1 matches a correlation. With the default of 0.8, a window scoring 0.79
     * is not a peak and one scoring 0.8 or more passes.
     */
    public final DoubleKey minimumScore = Keys.newDoubleKey(this, "minimum-score").labelled("Minimum peak shape score")
            .describedAs("Windows whose coverage correlates less with the filter are not peaks").defaultsTo(0.8).withRange(-1, 1).done();
    /**
     * Defaults to false and sits in OUTPUT_OPTIONS, so the score graph track is written only when
     * asked for.
     */
    public final BooleanKey saveScore = Keys.newBooleanKey(this, "save-score").labelled("Save peak shape score graph track")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public PKSApplyFilterInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "pks_apply_filter";
    }
}
