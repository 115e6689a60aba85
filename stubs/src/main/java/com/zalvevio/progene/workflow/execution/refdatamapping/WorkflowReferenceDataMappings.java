// Stand-in for the workbench's WorkflowReferenceDataMappings: the reference data mapping registered for each workflow.
package com.zalvevio.progene.workflow.execution.refdatamapping;

import com.zalvevio.api.base.workflow.Workflow;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class WorkflowReferenceDataMappings {
    private static final Map<String, WorkflowReferenceDataMapping> MAPPINGS = new HashMap<>();

    private WorkflowReferenceDataMappings() {
    }

    public static synchronized void register(Workflow workflow, WorkflowReferenceDataMapping mapping) {
        MAPPINGS.put(workflow.getKey(), mapping);
    }

    /** The workflow's mapping; without one, a mapping with no elements. */
    public static synchronized WorkflowReferenceDataMapping getMappingFor(Workflow workflow) {
        WorkflowReferenceDataMapping mapping = MAPPINGS.get(workflow.getKey());
        return mapping != null ? mapping : new WorkflowReferenceDataMapping(Collections.emptyList());
    }
}
