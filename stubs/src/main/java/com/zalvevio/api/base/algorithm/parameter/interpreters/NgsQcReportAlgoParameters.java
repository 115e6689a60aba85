// Stand-in for the workbench's NgsQcReportAlgoParameters: the outputs of QC for Sequencing Reads.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class NgsQcReportAlgoParameters extends AlgoParametersInterpreter {
    public final BooleanKey createGraphicalReport = Keys.newBooleanKey(this, "create-graphical-report").labelled("Graphical report")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey createTextualReport = Keys.newBooleanKey(this, "create-textual-report").labelled("Supplementary report")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey createDuplSeqList = Keys.newBooleanKey(this, "create-dupl-seq-list").labelled("Duplicated sequences list")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public NgsQcReportAlgoParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "ngs_qc_report";
    }
}
