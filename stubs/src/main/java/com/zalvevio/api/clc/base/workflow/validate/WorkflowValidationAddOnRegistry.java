// Stand-in for the workbench's WorkflowValidationAddOnRegistry: the connection validation add-ons; the workflow editor reports each connection one of them refuses.
package com.zalvevio.api.clc.base.workflow.validate;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowConnection;

import java.util.ArrayList;
import java.util.List;

public final class WorkflowValidationAddOnRegistry {
    private static final List<WorkflowConnectionValidationAddOn> ADD_ONS = new ArrayList<>();

    private WorkflowValidationAddOnRegistry() {
    }

    public static synchronized void registerConnectionValidationAddOn(WorkflowConnectionValidationAddOn addOn) {
        ADD_ONS.add(addOn);
    }

    /** The first objection to the connection; null when there is none. */
    public static synchronized WorkflowConnectionValidationAddOnResult checkConnection(WorkflowConnection c) {
        for (WorkflowConnectionValidationAddOn a : ADD_ONS) {
            WorkflowConnectionValidationAddOnResult r = a.checkCanConnect(c.getSource().getClassKey(), c.getOutputKey(), c.getTarget().getClassKey(), c.getInputKey());
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The workflow's refused connections, each as "step: message" (the target's or the source's name, as the message applies). */
    public static List<String> validate(Workflow workflow) {
        List<String> problems = new ArrayList<>();
        for (WorkflowConnection c : workflow.getWorkflowConnections()) {
            WorkflowConnectionValidationAddOnResult r = checkConnection(c);
            if (r != null) {
                problems.add((r.isAppliesToTarget() ? c.getTarget() : c.getSource()).getName() + ": " + r.getMessage());
            }
        }
        return problems;
    }

    /** Forgets the add-ons, as when the workbench starts again. */
    public static synchronized void reset() {
        ADD_ONS.clear();
    }
}
