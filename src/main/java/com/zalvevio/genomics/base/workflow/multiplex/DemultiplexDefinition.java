/*
 * Immutable pair of the two workflow elements joined by a grouped-reads connection.
 * DemultiplexDefinitions makes one per matching connection, so the same Demultiplex Reads element
 * can appear in several pairs.
 */
package com.zalvevio.genomics.base.workflow.multiplex;

import com.zalvevio.api.base.workflow.WorkflowElement;

/**
 * A Demultiplex Reads step of a workflow whose groups of reads an Iterate step iterates over.
 */
public class DemultiplexDefinition {
    private final WorkflowElement demultiplexElement;
    private final WorkflowElement iterateElement;

    public DemultiplexDefinition(WorkflowElement demultiplexElement, WorkflowElement iterateElement) {
        this.demultiplexElement = demultiplexElement;
        this.iterateElement = iterateElement;
    }

    public WorkflowElement getDemultiplexElement() {
        return demultiplexElement;
    }

    public WorkflowElement getIterateElement() {
        return iterateElement;
    }
}
