// Stand-in for the workbench's WorkflowMigrateContributor: brings saved workflow steps of one tool and version forward.
package com.zalvevio.api.clc.base.workflow.migrate;

public class WorkflowMigrateContributor {
    private final String toolKey;
    private final double fromVersion;

    public WorkflowMigrateContributor(String toolKey, double fromVersion) {
        this.toolKey = toolKey;
        this.fromVersion = fromVersion;
    }

    public String getToolKey() {
        return toolKey;
    }

    public double getFromVersion() {
        return fromVersion;
    }
}
