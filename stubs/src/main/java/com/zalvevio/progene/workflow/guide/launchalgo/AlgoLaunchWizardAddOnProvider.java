// Stand-in for the workbench's AlgoLaunchWizardAddOnProvider: adds steps to the wizard that launches a tool from the workflow guide.
package com.zalvevio.progene.workflow.guide.launchalgo;

import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

public interface AlgoLaunchWizardAddOnProvider {
    /** The step shown after the execution environment step; nextStep when nothing is added. */
    ClcWizardStepModel getAfterExecutionEnvironment(AlgoLaunchWizardAddOnInput input, ClcWizardStepModel nextStep);
}
