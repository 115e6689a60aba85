// Stand-in for the workbench's ReferenceDataUsage: the reference data set a tool or workflow names and the rows of it that are used.
package com.zalvevio.progene.workflow.guide.refdatausage;

import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;

import java.util.ArrayList;
import java.util.List;

public class ReferenceDataUsage<E, I> {
    private final WorkflowGuideReferenceDataSet referenceDataSet;
    private final List<ReferenceDataUsageRow<E, I>> rows;

    public ReferenceDataUsage(WorkflowGuideReferenceDataSet referenceDataSet, List<? extends ReferenceDataUsageRow<E, I>> rows) {
        this.referenceDataSet = referenceDataSet;
        this.rows = new ArrayList<>(rows);
    }

    public WorkflowGuideReferenceDataSet getReferenceDataSet() {
        return referenceDataSet;
    }

    public List<? extends ReferenceDataUsageRow<E, I>> getRows() {
        return rows;
    }
}
