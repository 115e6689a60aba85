package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.progene.workflow.execution.BranchingClcWizardStepModel;

/**
 * A step model that depends on input from other steps and branches accordingly to the reference data step or the next
 * step.
 */
public class BranchingReferenceDataStepModel extends BranchingClcWizardStepModel {

    private final ExecutionReferenceDataStepModel referenceDataStepModel;
    private final ClcWizardStepModel nextStep;

    public BranchingReferenceDataStepModel(ExecutionReferenceDataStepModel referenceDataStepModel, ClcWizardStepModel nextStep) {
        this.referenceDataStepModel = referenceDataStepModel;
        this.nextStep = nextStep;
    }

    @Override
    public ClcWizardStepModel next() {
        // Short-circuit order matters: the preferred location is checked only once an execution
        // environment is selected. Otherwise the reference data step is always shown next.
        if (referenceDataStepModel.isReadyToCheckIfDataAvailableInPreferredLocation() && referenceDataStepModel.isDataAvailableInPreferredLocation()) {
            return nextStep;
        }
        return referenceDataStepModel;
    }

    @Override
    public String getUniqueStepID() {
        return "BranchReferenceDataStepModel";
    }

}
