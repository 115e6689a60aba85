// Stand-in for the workbench's WorkflowActionGroupContributorRegistry: the contributors to the workflow editor's element groups; each group is handed to all of them when it is built.
package com.zalvevio.api.progene.workflow.action;

import com.zalvevio.api.free.workbench.WorkflowActionGroup;

import java.util.ArrayList;
import java.util.List;

public final class WorkflowActionGroupContributorRegistry {
    private static final List<WorkflowActionGroupContributor> CONTRIBUTORS = new ArrayList<>();

    private WorkflowActionGroupContributorRegistry() {
    }

    public static synchronized void register(WorkflowActionGroupContributor contributor) {
        CONTRIBUTORS.add(contributor);
    }

    /** Builds the group: every contributor adds to it. */
    public static synchronized WorkflowActionGroup build(WorkflowActionGroup group) {
        for (WorkflowActionGroupContributor c : CONTRIBUTORS) {
            c.contributeTo(group);
        }
        return group;
    }

    /** Forgets the contributors, as when the workbench starts again. */
    public static synchronized void reset() {
        CONTRIBUTORS.clear();
    }
}
