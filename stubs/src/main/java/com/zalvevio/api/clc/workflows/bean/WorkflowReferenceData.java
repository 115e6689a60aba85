// Stand-in for the workbench's WorkflowReferenceData: the reference data objects of one workflow input.
package com.zalvevio.api.clc.workflows.bean;

import java.util.ArrayList;
import java.util.List;

public class WorkflowReferenceData {
    private List<WorkflowReferenceObject> referenceObjects = new ArrayList<>();

    public List<WorkflowReferenceObject> getReferenceObjects() {
        return referenceObjects;
    }

    public void setReferenceObjects(List<WorkflowReferenceObject> referenceObjects) {
        this.referenceObjects = referenceObjects;
    }
}
