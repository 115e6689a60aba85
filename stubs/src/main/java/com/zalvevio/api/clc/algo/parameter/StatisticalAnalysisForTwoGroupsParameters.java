// Stand-in for the workbench's StatisticalAnalysisForTwoGroupsParameters: the two groups of samples, the first compared with the second.
package com.zalvevio.api.clc.algo.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

public class StatisticalAnalysisForTwoGroupsParameters extends AlgoParametersInterpreter {
    public final StringKey groups = Keys.newStringKey(this, "groups").labelled("Groups")
            .describedAs("The two groups and their samples, as group=sample,sample;group=sample").done();

    public StatisticalAnalysisForTwoGroupsParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "statistical_analysis_two_groups";
    }
}
