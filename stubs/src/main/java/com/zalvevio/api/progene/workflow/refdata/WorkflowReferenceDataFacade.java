// Stand-in for the workbench's WorkflowReferenceDataFacade: applies a reference data set at one location to the reference parameters of a workflow's steps.
package com.zalvevio.api.progene.workflow.refdata;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceDataApplier;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceDataApplierSettings;

import java.util.List;

public class WorkflowReferenceDataFacade {
    public void apply(Workflow workflow, ReferenceDataSet referenceDataSet, ReferenceDataLocation location, DefaultWorkflowReferenceDataApplyCallback callback) {
        WorkflowReferenceDataApplier.apply(workflow.getWorkflowElements(), referenceDataSet, List.of(location),
                WorkflowReferenceDataApplierSettings.begin().finish(), callback);
    }
}
