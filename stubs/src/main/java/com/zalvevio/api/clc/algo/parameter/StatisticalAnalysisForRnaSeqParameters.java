// Stand-in for the workbench's StatisticalAnalysisForRnaSeqParameters: the sample groups, and the group the others are compared with.
package com.zalvevio.api.clc.algo.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

public class StatisticalAnalysisForRnaSeqParameters extends AlgoParametersInterpreter {
    public final StringKey groups = Keys.newStringKey(this, "groups").labelled("Groups")
            .describedAs("The groups and their samples, as group=sample,sample;group=sample").done();
    public final StringKey controlGroup = Keys.newStringKey(this, "control-group").labelled("Control group").done();

    public StatisticalAnalysisForRnaSeqParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "statistical_analysis_rnaseq";
    }
}
