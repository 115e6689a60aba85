// Stand-in for the workbench's InstallableWorkflow: a workflow installed in the workbench.
package com.zalvevio.api.base.workflow;

public class InstallableWorkflow extends Workflow {
    public InstallableWorkflow(String key, String name, String description, String group) {
        super(key, name, description, group);
    }
}
