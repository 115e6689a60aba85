// Stand-in for the workbench's GenericWorkflowAction: the menu action that runs a workflow.
package com.zalvevio.progene.workflow.execution;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.free.actions.framework.ClcAction;

public abstract class GenericWorkflowAction extends ClcAction {
    private static final long serialVersionUID = 1L;

    public abstract Workflow getWorkflow();
}
