// Stand-in for the workbench's ReferencedParameterBending: lets an updater change the reference data of a workflow's inputs.
package com.zalvevio.api.clc.workflow.util;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ReferencedParameterBending<P, V> {
    /** The reference data of each workflow's inputs, by workflow. */
    private static final Map<Workflow, List<WorkflowReferenceData>> REFERENCE_DATA = new WeakHashMap<>();

    private final ParameterHandler<P> handler;

    public ReferencedParameterBending(ParameterHandler<P> handler) {
        this.handler = handler;
    }

    /** The reference data of the workflow's inputs; workflows with none have an empty list. */
    public static synchronized List<WorkflowReferenceData> getReferenceData(Workflow workflow) {
        return REFERENCE_DATA.computeIfAbsent(workflow, w -> new ArrayList<>());
    }

    /** Lets the updater change each of the workflow's reference data; true when any changed. */
    public boolean updateReferencedDataForWorkflow(Workflow workflow, WorkflowReferenceUpdater<P> updater, WorkflowReferenceDataMode mode) {
        boolean updated = false;
        for (WorkflowReferenceData data : getReferenceData(workflow)) {
            updated |= updater.updateReferences(data);
        }
        return updated;
    }

    public ParameterHandler<P> getHandler() {
        return handler;
    }

    /** Reads and writes reference data parameters. */
    public static class ParameterHandler<P> {
    }

    /** Changes the reference data of a workflow input. */
    public abstract static class WorkflowReferenceUpdater<P> {
        /** True when the data has references after the update. */
        public abstract boolean updateReferences(WorkflowReferenceData data);
    }
}
