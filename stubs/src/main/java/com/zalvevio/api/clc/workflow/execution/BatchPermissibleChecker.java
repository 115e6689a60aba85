// Stand-in for the workbench's BatchPermissibleChecker: judges whether a workflow may run in batch from an input.
package com.zalvevio.api.clc.workflow.execution;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;

public interface BatchPermissibleChecker {
    /** The checker's objection; null when it has none. */
    BatchPermissibleCheck checkBatchPermissible(Workflow workflow, WorkflowElement inputElement);
}
