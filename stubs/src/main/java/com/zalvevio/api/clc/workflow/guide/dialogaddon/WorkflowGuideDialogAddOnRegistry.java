// Stand-in for the workbench's WorkflowGuideDialogAddOnRegistry: the makers of the workflow guide dialog's add-on actions, in the order registered.
package com.zalvevio.api.clc.workflow.guide.dialogaddon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class WorkflowGuideDialogAddOnRegistry {
    private static final List<Function<WorkflowGuideDialogActionInput, ? extends AbstractWorkflowGuideDialogAction>> MAKERS = new ArrayList<>();

    private WorkflowGuideDialogAddOnRegistry() {
    }

    public static synchronized void registerActionAddOn(Function<WorkflowGuideDialogActionInput, ? extends AbstractWorkflowGuideDialogAction> maker) {
        MAKERS.add(maker);
    }

    /** New add-on actions for the dialog's selection, as the dialog makes them when it opens. */
    public static synchronized List<AbstractWorkflowGuideDialogAction> createActions(WorkflowGuideDialogActionInput input) {
        List<AbstractWorkflowGuideDialogAction> actions = new ArrayList<>();
        for (Function<WorkflowGuideDialogActionInput, ? extends AbstractWorkflowGuideDialogAction> m : MAKERS) {
            actions.add(m.apply(input));
        }
        return actions;
    }

    /** Forgets the makers, as when the workbench starts again. */
    public static synchronized void reset() {
        MAKERS.clear();
    }
}
