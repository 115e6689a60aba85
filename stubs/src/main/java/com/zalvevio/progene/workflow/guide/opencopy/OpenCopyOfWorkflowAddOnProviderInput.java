// Stand-in for the workbench's OpenCopyOfWorkflowAddOnProviderInput: the workflow whose copy is opened, its reference data set and which of its roles count.
package com.zalvevio.progene.workflow.guide.opencopy;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.awt.Window;
import java.util.function.Predicate;

public class OpenCopyOfWorkflowAddOnProviderInput {
    private final WorkbenchManager manager;
    private final Window owner;
    private final String fullTitle;
    private final Workflow workflow;
    private final ReferenceDataSet referenceDataSet;
    private final Predicate<String> workflowRolePredicate;

    /** The reference data set is null when the guide's set could not be found. */
    public OpenCopyOfWorkflowAddOnProviderInput(WorkbenchManager manager, Window owner, String fullTitle, Workflow workflow, ReferenceDataSet referenceDataSet,
            Predicate<String> workflowRolePredicate) {
        this.manager = manager;
        this.owner = owner;
        this.fullTitle = fullTitle;
        this.workflow = workflow;
        this.referenceDataSet = referenceDataSet;
        this.workflowRolePredicate = workflowRolePredicate;
    }

    public WorkbenchManager getManager() {
        return manager;
    }

    public Window getOwner() {
        return owner;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public ReferenceDataSet getReferenceDataSet() {
        return referenceDataSet;
    }

    public Predicate<String> getWorkflowRolePredicate() {
        return workflowRolePredicate;
    }
}
