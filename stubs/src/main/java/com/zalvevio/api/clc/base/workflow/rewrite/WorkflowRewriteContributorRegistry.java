// Stand-in for the workbench's WorkflowRewriteContributorRegistry: the rewrite contributors; before a workflow runs, each in turn rewrites it.
package com.zalvevio.api.clc.base.workflow.rewrite;

import com.zalvevio.api.base.workflow.Workflow;

import java.util.ArrayList;
import java.util.List;

public final class WorkflowRewriteContributorRegistry {
    private static final List<WorkflowRewriteContributor> CONTRIBUTORS = new ArrayList<>();

    private WorkflowRewriteContributorRegistry() {
    }

    public static synchronized void register(WorkflowRewriteContributor contributor) {
        CONTRIBUTORS.add(contributor);
    }

    /** The workflow as it runs. */
    public static synchronized Workflow rewrite(Workflow workflow) {
        Workflow w = workflow;
        for (WorkflowRewriteContributor c : CONTRIBUTORS) {
            w = c.rewrite(w);
        }
        return w;
    }

    /** Forgets the contributors, as when the workbench starts again. */
    public static synchronized void reset() {
        CONTRIBUTORS.clear();
    }
}
