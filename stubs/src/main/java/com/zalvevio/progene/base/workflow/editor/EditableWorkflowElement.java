// Stand-in for the workbench's EditableWorkflowElement: a step of a workflow open in the workflow editor, whose stored parameters can be replaced.
package com.zalvevio.progene.base.workflow.editor;

import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.workflow.util.WorkflowBaseTool;
import com.zalvevio.api.clc.workflows.WorkflowElementBeanParameterInternal;

import java.util.Map;

public class EditableWorkflowElement extends WorkflowElement {
    /** An editable copy of the step, with a copy of its parameters and its roles. */
    public EditableWorkflowElement(WorkflowElement element) {
        super(element.getName(), element.getClassKey(), element.getAlgoParameters().copy());
        for (Map.Entry<String, String> e : element.getReferenceDataRoles().entrySet()) {
            setReferenceDataRole(e.getKey(), e.getValue());
        }
    }

    public WorkflowElementBeanParameterInternal getParameters() {
        return WorkflowElementBeanParameterInternal.createFrom(parameters);
    }

    public void setParameters(WorkflowElementBeanParameterInternal newParameters) {
        parameters = WorkflowBaseTool.toAlgoParameters(newParameters);
    }
}
