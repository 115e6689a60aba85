// Stand-in for the workbench's BranchingClcWizardStepModel: a step the wizard does not show; it only decides which step comes next.
package com.zalvevio.progene.workflow.execution;

import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

public abstract class BranchingClcWizardStepModel extends ClcWizardStepModel {
    @Override
    public abstract ClcWizardStepModel next();
}
