// Stand-in for the workbench's BasicWorkflowGuideReferenceDataTools: the reference data roles a workflow's steps ask for.
package com.zalvevio.progene.workflow.guide.refdata;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideWorkflow;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class BasicWorkflowGuideReferenceDataTools {
    private BasicWorkflowGuideReferenceDataTools() {
    }

    /** The roles of the workflow's steps, in step order. */
    public static Set<? extends String> getWorkflowOnlyRoles(Workflow workflow) {
        Set<String> roles = new LinkedHashSet<>();
        for (WorkflowElement element : workflow.getWorkflowElements()) {
            roles.addAll(element.getReferenceDataRoles().values());
        }
        return roles;
    }

    /** The workflow's roles when the guide names a reference data set for it; none otherwise. */
    public static Collection<? extends String> getGuideWorkflowRoles(WorkflowGuideWorkflow guideWorkflow, Workflow workflow) {
        if (guideWorkflow.getReferenceDataSet() == null) {
            return new LinkedHashSet<String>();
        }
        return getWorkflowOnlyRoles(workflow);
    }
}
