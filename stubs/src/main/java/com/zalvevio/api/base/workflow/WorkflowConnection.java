// Stand-in for the workbench's WorkflowConnection: a connection from an output of one workflow step to an input of another.
package com.zalvevio.api.base.workflow;

public class WorkflowConnection {
    private final WorkflowElement source;
    private final String outputKey;
    private final WorkflowElement target;
    private final String inputKey;

    public WorkflowConnection(WorkflowElement source, String outputKey, WorkflowElement target, String inputKey) {
        this.source = source;
        this.outputKey = outputKey;
        this.target = target;
        this.inputKey = inputKey;
    }

    public WorkflowElement getSource() {
        return source;
    }

    /** The class key of the source's output channel. */
    public String getOutputKey() {
        return outputKey;
    }

    public WorkflowElement getTarget() {
        return target;
    }

    public String getInputKey() {
        return inputKey;
    }

    @Override
    public String toString() {
        return source + " -> " + target;
    }
}
