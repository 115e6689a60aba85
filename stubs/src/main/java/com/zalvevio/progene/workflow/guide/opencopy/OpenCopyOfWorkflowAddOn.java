// Stand-in for the workbench's OpenCopyOfWorkflowAddOn: takes part in opening a copy of a workflow from the workflow guide.
package com.zalvevio.progene.workflow.guide.opencopy;

import com.zalvevio.progene.base.workflow.editor.EditableWorkflow;

public interface OpenCopyOfWorkflowAddOn {
    /** False stops the opening. */
    boolean beforeOpen();

    /** The copy has been made and is about to be shown. */
    void afterOpen(EditableWorkflow editableWorkflow);
}
