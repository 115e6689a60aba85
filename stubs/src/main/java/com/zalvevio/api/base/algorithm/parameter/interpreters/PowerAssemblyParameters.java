// Stand-in for the workbench's PowerAssemblyParameters: the output options shared by the assembly tools.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public abstract class PowerAssemblyParameters extends AlgoParametersInterpreter {
    public final BooleanKey createReport = Keys.newBooleanKey(this, "create-report").labelled("Create summary report")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey createSequenceList = Keys.newBooleanKey(this, "create-sequence-list").labelled("Create list of un-mapped reads")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    protected PowerAssemblyParameters(AlgoParameters parameters) {
        super(parameters);
    }

    public boolean isCreateReport() {
        return createReport.get();
    }

    public void setCreateReport(boolean value) {
        createReport.put(value);
    }

    public boolean isCreateSequenceList() {
        return createSequenceList.get();
    }

    public void setCreateSequenceList(boolean value) {
        createSequenceList.put(value);
    }
}
