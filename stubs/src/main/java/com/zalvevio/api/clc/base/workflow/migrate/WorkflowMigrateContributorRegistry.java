// Stand-in for the workbench's WorkflowMigrateContributorRegistry: keeps the registered workflow migrations.
package com.zalvevio.api.clc.base.workflow.migrate;

import java.util.ArrayList;
import java.util.List;

public final class WorkflowMigrateContributorRegistry {
    private static final List<WorkflowMigrateContributor> CONTRIBUTORS = new ArrayList<>();

    private WorkflowMigrateContributorRegistry() {
    }

    public static synchronized void register(WorkflowMigrateContributor contributor) {
        CONTRIBUTORS.add(contributor);
    }

    public static synchronized List<WorkflowMigrateContributor> getContributors() {
        return new ArrayList<>(CONTRIBUTORS);
    }
}
