// Stand-in for the workbench's WorkflowGuideDialogActionInput: what the workflow guide dialog has selected, handed to its add-on actions.
package com.zalvevio.api.clc.workflow.guide.dialogaddon;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideExecutable;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.Window;

public class WorkflowGuideDialogActionInput {
    private final WorkbenchManager manager;
    private final Window owner;
    private final WorkflowGuideExecutable selectedExecutable;
    private final String selectedExecutableTitle;
    private final Workflow selectedWorkflow;

    /** The selection: a tool or workflow (or null for none), its title, and the workflow itself when a workflow is selected. */
    public WorkflowGuideDialogActionInput(WorkbenchManager manager, Window owner, WorkflowGuideExecutable selectedExecutable,
            String selectedExecutableTitle, Workflow selectedWorkflow) {
        this.manager = manager;
        this.owner = owner;
        this.selectedExecutable = selectedExecutable;
        this.selectedExecutableTitle = selectedExecutableTitle;
        this.selectedWorkflow = selectedWorkflow;
    }

    public WorkbenchManager getManager() {
        return manager;
    }

    public Window getOwner() {
        return owner;
    }

    public WorkflowGuideExecutable getSelectedExecutable() {
        return selectedExecutable;
    }

    public String getSelectedExecutableTitle() {
        return selectedExecutableTitle;
    }

    public Workflow getSelectedWorkflow() {
        return selectedWorkflow;
    }
}
