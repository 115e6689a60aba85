// Stand-in for the workbench's WorkflowReferenceDataFlags: switches of the workbench's reference data handling, read from settings (Java system properties).
package com.zalvevio.api.progene.workflow.refdata;

public final class WorkflowReferenceDataFlags {
    /** The setting that lets the user choose reference data while a workflow is launched ("true"); off unless set. */
    public static final String SELECTION_DURING_EXECUTION_SETTING = "workflow.referencedata.selectionDuringExecution";

    private WorkflowReferenceDataFlags() {
    }

    public static boolean isReferenceDataSelectionDuringWorkflowExecution() {
        return Boolean.getBoolean(SELECTION_DURING_EXECUTION_SETTING);
    }
}
