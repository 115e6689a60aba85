// Stand-in for the workbench's CoverageVariationDetectionInterpreter: the parameters of Whole Genome Coverage Analysis.
package com.zalvevio.api.base.algo.structuralvariation.interpreter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class CoverageVariationDetectionInterpreter extends AlgoParametersInterpreter {
    public final IntegerKey minLength = Keys.newIntegerKey(this, "minimum-length").labelled("Minimum length")
            .defaultsTo(10).withRange(1, Integer.MAX_VALUE).done();
    public final DoubleKey pValue = Keys.newDoubleKey(this, "p-value").labelled("P-value threshold")
            .describedAs("Positions whose coverage is this unlikely under the mean are unexpected").defaultsTo(0.0001).withRange(0, 1).done();
    public final BooleanKey report = Keys.newBooleanKey(this, "create-report").labelled("Create report")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey coverageRegion = Keys.newBooleanKey(this, "create-regions").labelled("Create coverage regions track")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public CoverageVariationDetectionInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "coverage_analysis";
    }
}
