// Stand-in for the workbench's MuteWorkflowElementInput: a workflow step whose wizard step may be muted, with the workflow's connections.
package com.zalvevio.api.clc.workflow.execution;

import com.zalvevio.api.base.workflow.WorkflowConnection;
import com.zalvevio.api.base.workflow.WorkflowElement;

import java.util.Collection;

public class MuteWorkflowElementInput {
    private final WorkflowElement element;
    private final Collection<? extends WorkflowConnection> connections;

    public MuteWorkflowElementInput(WorkflowElement element, Collection<? extends WorkflowConnection> connections) {
        this.element = element;
        this.connections = connections;
    }

    public WorkflowElement getElement() {
        return element;
    }

    /** The workflow's connections; null when they are not known. */
    public Collection<? extends WorkflowConnection> getConnections() {
        return connections;
    }
}
