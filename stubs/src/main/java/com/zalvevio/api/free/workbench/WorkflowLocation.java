// Stand-in for the workbench's WorkflowLocation: a folder of installed workflows.
package com.zalvevio.api.free.workbench;

import com.zalvevio.api.base.workflow.Workflow;

import java.nio.file.Path;

public class WorkflowLocation {
    private final Path folder;
    private final boolean editable;

    public WorkflowLocation(Path folder, boolean editable) {
        this.folder = folder;
        this.editable = editable;
    }

    public Path getFolder() {
        return folder;
    }

    /** Whether the user may change the workflows here. */
    public boolean isEditable() {
        return editable;
    }

    /** The tooltip of a workflow's menu item. */
    public String getToolTip(Workflow workflow) {
        return workflow.getDescription();
    }
}
