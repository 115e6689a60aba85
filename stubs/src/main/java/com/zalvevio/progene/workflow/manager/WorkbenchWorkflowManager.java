// Stand-in for the workbench's WorkbenchWorkflowManager: the folders installed workflows are read from, and the workflows and snippets found there.
package com.zalvevio.progene.workflow.manager;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.free.workbench.WorkflowLocation;
import com.zalvevio.api.free.workbench.WorkflowManager;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchWorkflowManager extends WorkflowManager {
    private final List<WorkflowLocation> locations = new ArrayList<>();
    private final List<Workflow> installed = new ArrayList<>();
    private final List<String> snippets = new ArrayList<>();

    public void registerLocation(WorkflowLocation location) {
        locations.add(location);
    }

    public List<WorkflowLocation> getLocations() {
        return new ArrayList<>(locations);
    }

    public void addInstalled(Workflow workflow) {
        installed.add(workflow);
    }

    public List<Workflow> getInstalledWorkflows() {
        return new ArrayList<>(installed);
    }

    public void addSnippet(String name) {
        snippets.add(name);
    }

    public List<String> getSnippets() {
        return new ArrayList<>(snippets);
    }
}
