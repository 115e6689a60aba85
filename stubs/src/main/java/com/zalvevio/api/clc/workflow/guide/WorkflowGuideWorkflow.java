// Stand-in for the workbench's WorkflowGuideWorkflow: a workflow the workflow guide offers, with the reference data set it uses.
package com.zalvevio.api.clc.workflow.guide;

import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;

public class WorkflowGuideWorkflow implements WorkflowGuideExecutable {
    private final WorkflowGuideReferenceDataSet referenceDataSet;

    /** A null set for a workflow that uses no reference data. */
    public WorkflowGuideWorkflow(WorkflowGuideReferenceDataSet referenceDataSet) {
        this.referenceDataSet = referenceDataSet;
    }

    public WorkflowGuideReferenceDataSet getReferenceDataSet() {
        return referenceDataSet;
    }
}
