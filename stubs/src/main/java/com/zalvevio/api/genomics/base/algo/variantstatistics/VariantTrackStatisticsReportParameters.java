// Stand-in for the workbench's VariantTrackStatisticsReportParameters: the parameters of Create Variant Track Statistics Report.
package com.zalvevio.api.genomics.base.algo.variantstatistics;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class VariantTrackStatisticsReportParameters extends AlgoParametersInterpreter {
    public final BooleanKey perChromosome = Keys.newBooleanKey(this, "per-chromosome").labelled("Count per chromosome")
            .defaultsTo(true).done();

    public VariantTrackStatisticsReportParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "variant_track_statistics_report";
    }
}
