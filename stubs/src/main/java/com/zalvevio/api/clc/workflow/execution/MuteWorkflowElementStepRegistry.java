// Stand-in for the workbench's MuteWorkflowElementStepRegistry: the add-ons that mute steps; a step is muted when any of them says so.
package com.zalvevio.api.clc.workflow.execution;

import java.util.ArrayList;
import java.util.List;

public final class MuteWorkflowElementStepRegistry {
    private static final List<MuteWorkflowElementStepAddOn> ADD_ONS = new ArrayList<>();

    private MuteWorkflowElementStepRegistry() {
    }

    public static synchronized void register(MuteWorkflowElementStepAddOn addOn) {
        ADD_ONS.add(addOn);
    }

    public static synchronized boolean isMuted(MuteWorkflowElementInput input) {
        for (MuteWorkflowElementStepAddOn a : ADD_ONS) {
            if (a.isMuteElementStep(input)) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the add-ons, as when the workbench starts again. */
    public static synchronized void reset() {
        ADD_ONS.clear();
    }
}
