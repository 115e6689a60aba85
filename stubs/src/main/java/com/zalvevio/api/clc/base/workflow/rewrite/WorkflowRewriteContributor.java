// Stand-in for the workbench's WorkflowRewriteContributor: rewrites a workflow before it runs.
package com.zalvevio.api.clc.base.workflow.rewrite;

import com.zalvevio.api.base.workflow.Workflow;

public interface WorkflowRewriteContributor {
    /** The workflow as it is to run; the workflow itself when there is nothing to rewrite. */
    Workflow rewrite(Workflow workflow);
}
