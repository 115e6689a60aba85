/*
 * Vetoes batching for any workflow in which a demultiplex element feeds directly into an iterate
 * element. checkBatchPermissible scans every connection in the workflow and returns the shared
 * DISALLOW check at the first such pair, or null when there is none; the input element argument is
 * never consulted.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowConnection;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.workflow.execution.BatchPermissibleCheck;
import com.zalvevio.api.clc.workflow.execution.BatchPermissibleChecker;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinitions;

import java.util.Collection;

/**
 * Checks if batching is permissible with regard to demultiplexing.
 *
 * @see BatchPermissibleChecker
 *
 */
public class DemultiplexBatchPermissibleChecker implements BatchPermissibleChecker {
    /**
     * Singleton instance.
     */
    public static final BatchPermissibleChecker DEMULTIPLEX_INSTANCE = new DemultiplexBatchPermissibleChecker();

    /**
     * The particular check. Not OK, because by defining an iterate using demultiplex
     * we cannot introduce another iterate arbitarily.
     */
    private static final BatchPermissibleCheck DEMULTIPLEX_CHECK =
            new BatchPermissibleCheck(
                    "Batching is not supported in combination with Demultiplex Reads",
                    "<html>Demultiplex Reads defines iterations in a way that cannot be combined with batching</html>",
                    BatchPermissibleCheck.Severity.DISALLOW
            );

    @Override
    public BatchPermissibleCheck checkBatchPermissible(Workflow workflow, WorkflowElement inputElement) {
        Collection< ? extends WorkflowConnection> connections = workflow.getWorkflowConnections();
        for (WorkflowConnection connection : connections) {
            WorkflowElement source = connection.getSource();
            WorkflowElement target = connection.getTarget();
            // Both ends must match, so a demultiplex element connected to some other target, or an
            // iterate element fed by another source, does not trigger the check.
            if (DemultiplexDefinitions.DEMULTIPLEX_CLASS_KEY.equals(source.getClassKey())
                    && "workflow_control_iterate".equals(target.getClassKey())) {
                return DEMULTIPLEX_CHECK;
            }
        }
        // Null means this checker raises no objection to batching.
        return null;
    }
}
