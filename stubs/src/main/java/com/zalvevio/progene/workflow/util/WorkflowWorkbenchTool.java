// Stand-in for the workbench's WorkflowWorkbenchTool: finds installed workflows that use reference data.
package com.zalvevio.progene.workflow.util;

import com.zalvevio.api.base.workflow.InstallableWorkflow;
import com.zalvevio.api.clc.workflow.util.ReferencedParameterBending;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceData;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceObject;
import com.zalvevio.api.free.workbench.WorkflowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class WorkflowWorkbenchTool {
    private WorkflowWorkbenchTool() {
    }

    /** The installed workflows with reference data of the organism and location. */
    public static Collection<InstallableWorkflow> findWorkflowsFor(String organism, String location, WorkflowManager workflowManager) {
        List<InstallableWorkflow> result = new ArrayList<>();
        for (InstallableWorkflow wf : workflowManager.getWorkflows()) {
            for (WorkflowReferenceData data : ReferencedParameterBending.getReferenceData(wf)) {
                for (WorkflowReferenceObject o : data.getReferenceObjects()) {
                    if (organism.equals(o.getOrganism()) && location.equals(o.getLocation()) && !result.contains(wf)) {
                        result.add(wf);
                    }
                }
            }
        }
        return result;
    }
}
