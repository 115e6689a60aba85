// Stand-in for the workbench's WorkflowReferenceDataMapping: the reference data roles of a workflow's elements.
package com.zalvevio.progene.workflow.execution.refdatamapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class WorkflowReferenceDataMapping implements Iterable<WorkflowElementReferenceDataMapping> {
    private final List<WorkflowElementReferenceDataMapping> elements;

    public WorkflowReferenceDataMapping(Collection<WorkflowElementReferenceDataMapping> elements) {
        this.elements = new ArrayList<>(elements);
    }

    @Override
    public Iterator<WorkflowElementReferenceDataMapping> iterator() {
        return elements.iterator();
    }
}
