// Stand-in for the workbench's WorkflowElement: one step of a workflow, a tool (by its class key) or a control element, with its parameters and the reference data role each reference parameter is tied to.
package com.zalvevio.api.base.workflow;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkflowElement {
    private final String name;
    private final String classKey;
    protected AlgoParameters parameters;
    private final Map<String, String> roles = new LinkedHashMap<>();

    public WorkflowElement(String name, String classKey, AlgoParameters parameters) {
        this.name = name;
        this.classKey = classKey;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public String getClassKey() {
        return classKey;
    }

    /** The parameters the step is configured with. */
    public AlgoParameters getAlgoParameters() {
        return parameters;
    }

    /** Ties the parameter of that unique key to the reference data of the role. */
    public void setReferenceDataRole(String uniqueKey, String role) {
        roles.put(uniqueKey, role);
    }

    /** The reference data roles of the parameters, by unique key. */
    public Map<String, String> getReferenceDataRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return name;
    }
}
