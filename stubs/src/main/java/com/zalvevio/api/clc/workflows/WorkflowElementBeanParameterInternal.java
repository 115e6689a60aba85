// Stand-in for the workbench's WorkflowElementBeanParameterInternal: the stored form of a workflow step's parameters, their values by unique key.
package com.zalvevio.api.clc.workflows;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.Parameter;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkflowElementBeanParameterInternal {
    private final Map<String, Object> values;

    private WorkflowElementBeanParameterInternal(Map<String, Object> values) {
        this.values = values;
    }

    public static WorkflowElementBeanParameterInternal createFrom(AlgoParameters parameters) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Parameter<?>> e : parameters.asMap().entrySet()) {
            values.put(e.getKey(), e.getValue() == null ? null : e.getValue().getValue());
        }
        return new WorkflowElementBeanParameterInternal(values);
    }

    /** The stored values by unique key. */
    public Map<String, Object> getValues() {
        return new LinkedHashMap<>(values);
    }
}
