// Stand-in for the workbench's Workflow: a saved workflow (an entry of the navigation area), by its name, description and the menu group it is installed in.
package com.zalvevio.api.base.workflow;

public class Workflow extends com.zalvevio.api.base.persistence.model.PersistenceStructure {
    private final String key;
    private final String name;
    private final String description;
    private final String group;

    public Workflow(String key, String name, String description, String group) {
        super(name);
        this.key = key;
        this.name = name;
        this.description = description;
        this.group = group;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** The key of the menu group an installed workflow is placed in. */
    public String getGroup() {
        return group;
    }

    private final java.util.List<WorkflowElement> elements = new java.util.ArrayList<>();
    private final java.util.List<WorkflowConnection> connections = new java.util.ArrayList<>();

    /** Adds a step; returns it. */
    public WorkflowElement addElement(WorkflowElement element) {
        elements.add(element);
        return element;
    }

    /** Connects the output channel of one step to an input of another. */
    public WorkflowConnection connect(WorkflowElement source, String outputKey, WorkflowElement target, String inputKey) {
        WorkflowConnection connection = new WorkflowConnection(source, outputKey, target, inputKey);
        connections.add(connection);
        return connection;
    }

    /** The steps, in the order they were added. */
    public java.util.List<WorkflowElement> getWorkflowElements() {
        return new java.util.ArrayList<>(elements);
    }

    public java.util.Collection<WorkflowConnection> getWorkflowConnections() {
        return new java.util.ArrayList<>(connections);
    }
}
