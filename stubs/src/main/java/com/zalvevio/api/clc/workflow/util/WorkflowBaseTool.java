// Stand-in for the workbench's WorkflowBaseTool: helpers for workflow steps: their stored parameters, and which steps are workflow outputs.
package com.zalvevio.api.clc.workflow.util;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.workflows.WorkflowElementBeanParameterInternal;

import java.util.Map;

public final class WorkflowBaseTool {
    /** The class key of a workflow's output step. */
    public static final String OUTPUT_ACTION_CLASS_KEY = "workflow_output";

    private WorkflowBaseTool() {
    }

    public static AlgoParameters toAlgoParameters(WorkflowElementBeanParameterInternal bean) {
        AlgoParameters parameters = new AlgoParameters();
        for (Map.Entry<String, Object> e : bean.getValues().entrySet()) {
            parameters.putValue(e.getKey(), e.getValue());
        }
        return parameters;
    }

    public static boolean isOutputAction(String classKey) {
        return OUTPUT_ACTION_CLASS_KEY.equals(classKey);
    }
}
