// Stand-in for the workbench's UpstreamAlgoParametersSource: the launch's own copy of the parameters of each workflow step, read and changed by upstream wizard steps.
package com.zalvevio.api.clc.workflow.upstream;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.base.workflow.control.AlgoParametersMutator;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpstreamAlgoParametersSource {
    private final Map<WorkflowElement, AlgoParameters> parameters = new LinkedHashMap<>();

    public UpstreamAlgoParametersSource(Workflow workflow) {
        for (WorkflowElement e : workflow.getWorkflowElements()) {
            parameters.put(e, e.getAlgoParameters().copy());
        }
    }

    public AlgoParameters getAlgoParametersForElement(WorkflowElement element) {
        return parameters.get(element);
    }

    public void modifyAlgoParametersForElement(WorkflowElement element, AlgoParametersMutator mutator) {
        mutator.modify(parameters.get(element));
    }
}
