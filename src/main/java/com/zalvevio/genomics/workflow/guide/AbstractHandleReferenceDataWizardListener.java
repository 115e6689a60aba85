/*
 * Listens to wizard navigation around one reference-data step model and calls the abstract handle
 * with that model's current data location. It runs at most once for each new location, because the
 * last handled location is kept and compared by identity.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.algorithm.wizard.ExeEnvStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardListenerAdapter;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

abstract class AbstractHandleReferenceDataWizardListener extends ClcWizardListenerAdapter {

    protected final AbstractReferenceDataStepModel referenceDataStepModel;
    private ReferenceDataLocation handledForLocation;

    public AbstractHandleReferenceDataWizardListener(AbstractReferenceDataStepModel referenceDataStepModel) {
        this.referenceDataStepModel = referenceDataStepModel;
    }

    public abstract void handle(ReferenceDataLocation dataLocation);

    public void handleIfLocationChanged() {
        final ReferenceDataLocation dataLocation = referenceDataStepModel.getDataLocation();
        // The field starts out null, so the first non-null location is handled. After that,
        // nothing happens until the model returns a different location object.
        if (dataLocation != handledForLocation) {
            handle(dataLocation);
            handledForLocation = dataLocation;
        }
    }

    @Override
    public void currentStep(ClcWizardStepModel oldStep, ClcWizardStepModel newStep) {
        // This fires when leaving the execution-environment step for any step but the
        // reference-data step, or when leaving the reference-data step for any step but the
        // execution-environment step.
        if (oldStep instanceof ExeEnvStepModel && newStep != referenceDataStepModel
                || oldStep == referenceDataStepModel && !(newStep instanceof ExeEnvStepModel)) {
            handleIfLocationChanged();
        }
        super.currentStep(oldStep, newStep);
    }

}
