/*
 * Declares one threshold: the minimum average coverage below which a target region counts as low
 * coverage in a sample. It defaults to 30 and cannot go below 0.
 */
package com.zalvevio.genomics.base.algo.targetregion.coverage;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Target Region Coverage Analysis.
 */
public class TargetRegionCoverageAnalysisParameters extends AlgoParametersInterpreter {
    public final DoubleKey minimumCoverage = Keys.newDoubleKey(this, "minimum-coverage").labelled("Minimum average coverage")
            .describedAs("Regions below this in a sample count as low coverage there").defaultsTo(30.0).withRange(0, Double.MAX_VALUE).done();

    public TargetRegionCoverageAnalysisParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "target_region_coverage_analysis";
    }
}
