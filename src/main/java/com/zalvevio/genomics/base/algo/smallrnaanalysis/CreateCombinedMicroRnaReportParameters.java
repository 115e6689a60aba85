/*
 * Holds a single flag for the combined report: whether each sample's own sections are included,
 * which is on by default. getClassKey returns the interpreter's fixed identifier.
 */
package com.zalvevio.genomics.base.algo.smallrnaanalysis;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Create Combined miRNA Report.
 */
public class CreateCombinedMicroRnaReportParameters extends AlgoParametersInterpreter {

    /**
     * Because the default is true, parameters that never set this key include the per-sample
     * sections.
     */
    public final BooleanKey includeSampleSections = Keys.newBooleanKey(this, "include-sample-sections")
            .labelled("Include each sample's sections").defaultsTo(true).done();

    public CreateCombinedMicroRnaReportParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "create_combined_mirna_report";
    }
}
