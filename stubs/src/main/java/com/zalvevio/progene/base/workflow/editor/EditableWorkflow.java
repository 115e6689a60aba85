// Stand-in for the workbench's EditableWorkflow: a workflow open in the workflow editor, as editable copies of its steps.
package com.zalvevio.progene.base.workflow.editor;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;

import java.util.ArrayList;
import java.util.List;

public class EditableWorkflow {
    private final String name;
    private final List<EditableWorkflowElement> elements = new ArrayList<>();

    /** An editable copy of the workflow. */
    public EditableWorkflow(Workflow workflow) {
        this.name = workflow.getName();
        for (WorkflowElement e : workflow.getWorkflowElements()) {
            elements.add(new EditableWorkflowElement(e));
        }
    }

    public String getName() {
        return name;
    }

    public List<EditableWorkflowElement> getElements() {
        return elements;
    }
}
