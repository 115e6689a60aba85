// Stand-in for the workbench's ActionsAllowedDespitePolicyRegistry: the actions that may run whatever a site policy forbids.
package com.zalvevio.api.free.actions.framework;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ActionsAllowedDespitePolicyRegistry {
    private static final Set<String> ACTIONS = new LinkedHashSet<>();

    private ActionsAllowedDespitePolicyRegistry() {
    }

    public static synchronized void addAction(String classKey) {
        ACTIONS.add(classKey);
    }

    public static synchronized boolean isAllowed(String classKey) {
        return ACTIONS.contains(classKey);
    }
}
