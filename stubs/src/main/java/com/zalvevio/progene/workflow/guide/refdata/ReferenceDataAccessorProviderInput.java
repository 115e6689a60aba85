// Stand-in for the workbench's ReferenceDataAccessorProviderInput: the reference data set and guide state of a launch.
package com.zalvevio.progene.workflow.guide.refdata;

import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.progene.workflow.guide.WorkflowGuideState;

public class ReferenceDataAccessorProviderInput {
    private final WorkflowGuideReferenceDataSet referenceDataSet;
    private final WorkflowGuideState guideState;

    public ReferenceDataAccessorProviderInput(WorkflowGuideReferenceDataSet referenceDataSet, WorkflowGuideState guideState) {
        this.referenceDataSet = referenceDataSet;
        this.guideState = guideState;
    }

    public WorkflowGuideReferenceDataSet getReferenceDataSet() {
        return referenceDataSet;
    }

    public WorkflowGuideState getGuideState() {
        return guideState;
    }
}
