// Stand-in for the workbench's WorkflowActionGroupContributor: adds actions to the groups of elements the workflow editor offers.
package com.zalvevio.api.progene.workflow.action;

import com.zalvevio.api.free.workbench.WorkflowActionGroup;

public interface WorkflowActionGroupContributor {
    void contributeTo(WorkflowActionGroup actionGroup);
}
