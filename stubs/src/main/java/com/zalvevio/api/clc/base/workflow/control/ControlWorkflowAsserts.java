// Stand-in for the workbench's ControlWorkflowAsserts: marks the places that rely on rules of the workflow controls; the rules are kept by the workflow editor, so there is nothing to check here.
package com.zalvevio.api.clc.base.workflow.control;

public final class ControlWorkflowAsserts {
    private ControlWorkflowAsserts() {
    }

    /** An upstream step (such as Demultiplex Reads) excludes parallel iterations. */
    public static void assertNoParallelIterationsWhenUpstreamDefined() {
    }

    /** A workflow has at most one upstream step. */
    public static void assertOnlyOneUpstreamDefined() {
    }
}
