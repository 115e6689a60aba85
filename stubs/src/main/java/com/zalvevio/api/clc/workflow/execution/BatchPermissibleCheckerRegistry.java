// Stand-in for the workbench's BatchPermissibleCheckerRegistry: the batch checkers; before a batch run the workbench asks all of them.
package com.zalvevio.api.clc.workflow.execution;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;

import java.util.ArrayList;
import java.util.List;

public final class BatchPermissibleCheckerRegistry {
    private static final List<BatchPermissibleChecker> CHECKERS = new ArrayList<>();

    private BatchPermissibleCheckerRegistry() {
    }

    public static synchronized void register(BatchPermissibleChecker checker) {
        CHECKERS.add(checker);
    }

    /** The objections of the checkers to batching the workflow from the input step. */
    public static synchronized List<BatchPermissibleCheck> check(Workflow workflow, WorkflowElement inputElement) {
        List<BatchPermissibleCheck> checks = new ArrayList<>();
        for (BatchPermissibleChecker c : CHECKERS) {
            BatchPermissibleCheck check = c.checkBatchPermissible(workflow, inputElement);
            if (check != null) {
                checks.add(check);
            }
        }
        return checks;
    }

    /** Forgets the checkers, as when the workbench starts again. */
    public static synchronized void reset() {
        CHECKERS.clear();
    }
}
