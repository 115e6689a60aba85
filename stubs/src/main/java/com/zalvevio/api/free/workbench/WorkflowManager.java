// Stand-in for the workbench's WorkflowManager: the installed workflows.
package com.zalvevio.api.free.workbench;

import com.zalvevio.api.base.workflow.InstallableWorkflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkflowManager {
    private final List<InstallableWorkflow> workflows = new ArrayList<>();

    public synchronized void install(InstallableWorkflow workflow) {
        workflows.add(workflow);
    }

    public synchronized Collection<InstallableWorkflow> getWorkflows() {
        return new ArrayList<>(workflows);
    }
}
