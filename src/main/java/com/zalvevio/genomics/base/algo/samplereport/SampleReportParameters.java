/*
 * Declares the report order and the quality conditions, and wires them together. The optional
 * order text is wrapped in an OrderedReportStrategy, and that strategy is handed to the summary
 * key, which keeps all conditions as one text. Field order matters because each initialiser uses
 * the field declared before it.
 */
package com.zalvevio.genomics.base.algo.samplereport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.progene.base.algo.report.OrderedReportStrategy;

/**
 * Parameters of Create Sample Report: the order of the input reports and the quality conditions.
 */
public class SampleReportParameters extends AlgoParametersInterpreter {
    public final StringKey reportOrder = Keys.newStringKey(this, "report-order").labelled("Report order")
            .describedAs("Names of the input reports in the order they are combined, separated by ';'").optional().done();
    public final OrderedReportStrategy orderParametersHelper = new OrderedReportStrategy(reportOrder);
    /**
     * The StringKey built here serves only as a template. SampleReportSummaryKey copies its
     * settings and declares itself in its place. The empty default makes "no conditions" a valid
     * value.
     */
    public final SampleReportSummaryKey summary = new SampleReportSummaryKey(Keys.newStringKey(this, "metrics").labelled("Metrics")
            .describedAs("The quality conditions checked in the Quality control section").defaultsTo("").optional().done(), orderParametersHelper);

    public SampleReportParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "sample_report";
    }
}
