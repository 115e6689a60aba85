// Stand-in for the workbench's WorkflowGuideAlgo: a tool the workflow guide offers, with the reference data set and roles it uses.
package com.zalvevio.api.clc.workflow.guide;

import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;

import java.util.ArrayList;
import java.util.List;

public class WorkflowGuideAlgo implements WorkflowGuideExecutable {
    private final WorkflowGuideReferenceDataSet referenceDataSet;
    private final List<String> roles;

    /** A tool using the roles of the set; a null set for a tool that uses no reference data. */
    public WorkflowGuideAlgo(WorkflowGuideReferenceDataSet referenceDataSet, List<String> roles) {
        this.referenceDataSet = referenceDataSet;
        this.roles = new ArrayList<>(roles);
    }

    public WorkflowGuideReferenceDataSet getReferenceDataSet() {
        return referenceDataSet;
    }

    public List<? extends String> getReferenceDataWorkflowRoles() {
        return roles;
    }
}
