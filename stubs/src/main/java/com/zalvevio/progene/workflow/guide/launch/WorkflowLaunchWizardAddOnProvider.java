// Stand-in for the workbench's WorkflowLaunchWizardAddOnProvider: adds steps to the wizard that launches a workflow from the workflow guide.
package com.zalvevio.progene.workflow.guide.launch;

import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

public interface WorkflowLaunchWizardAddOnProvider {
    /** The step shown after the execution environment step; nextStep when nothing is added. */
    ClcWizardStepModel getAfterExecutionEnvironment(WorkflowLaunchWizardAddOnInput input, ClcWizardStepModel nextStep);
}
