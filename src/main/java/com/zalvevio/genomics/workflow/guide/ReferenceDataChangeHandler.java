package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

/**
 * Handles changes that need to happen when the data location of the reference data step model changes.
 * Expected to be used in a wizard listener that listens to changes in reference data step models.
 */
abstract class ReferenceDataChangeHandler {
    protected final AbstractReferenceDataStepModel referenceDataStepModel;
    private ReferenceDataLocation handledForLocation;
    public ReferenceDataChangeHandler(AbstractReferenceDataStepModel referenceDataStepModel) {
        this.referenceDataStepModel = referenceDataStepModel;
    }

    public abstract void handle(ReferenceDataLocation dataLocation);

    /**
     * Compares by identity with the last handled location. Because that starts as null, the first
     * call runs handle unless the location is null.
     */
    public void handleIfLocationChanged() {
        ReferenceDataLocation dataLocation = referenceDataStepModel.getDataLocation();
        if (dataLocation != handledForLocation) {
            handle(dataLocation);
            // Recorded only after handle returns, so if handle throws, the next call tries again.
            handledForLocation = dataLocation;
        }
    }
}
