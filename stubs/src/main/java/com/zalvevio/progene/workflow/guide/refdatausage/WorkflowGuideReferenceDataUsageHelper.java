// Stand-in for the workbench's WorkflowGuideReferenceDataUsageHelper: the rows of a workflow's reference data usage: the set's elements whose roles the workflow's steps ask for, in the set's order.
package com.zalvevio.progene.workflow.guide.refdatausage;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideWorkflow;
import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.progene.workflow.guide.refdata.BasicWorkflowGuideReferenceDataTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class WorkflowGuideReferenceDataUsageHelper<S, E, I> {
    protected abstract S getReferenceDataSet(WorkflowGuideReferenceDataSet rds);

    protected abstract Collection<? extends E> getElements(S referenceDataSet);

    protected abstract String getRole(E element);

    protected abstract Collection<? extends I> getItems(E element);

    protected abstract String getItemName(I item);

    public ReferenceDataUsage<E, I> determineReferenceDataUsage(WorkflowGuideWorkflow guideWorkflow, Workflow workflow) {
        WorkflowGuideReferenceDataSet rds = guideWorkflow.getReferenceDataSet();
        Collection<? extends String> roles = BasicWorkflowGuideReferenceDataTools.getGuideWorkflowRoles(guideWorkflow, workflow);
        List<ReferenceDataUsageRow<E, I>> rows = new ArrayList<>();
        for (E element : getElements(getReferenceDataSet(rds))) {
            String role = getRole(element);
            if (roles.contains(role)) {
                rows.add(new ReferenceDataUsageRow<>(role, element, getItems(element)));
            }
        }
        return new ReferenceDataUsage<>(rds, rows);
    }
}
