// Stand-in for the workbench's definitions of multiplexed data in workflows: the output channels of steps whose groups an Iterate step iterates over, either directly (simple) or once the workflow is rewritten to distribute them.
package com.zalvevio.api.clc.base.workflow.control;

import com.zalvevio.api.base.workflow.WorkflowConnection;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MultiplexIterateRegistry {
    /** The class key of the Iterate control step. */
    public static final String ITERATE_CLASS_KEY = "workflow_control_iterate";

    /** How an Iterate step takes the groups: directly, or from a distributing step put in by a rewrite. */
    public enum Mode { SIMPLE, REWRITTEN }

    private static final Map<String, Mode> CHANNELS = new LinkedHashMap<>();

    private MultiplexIterateRegistry() {
    }

    public static synchronized void register(String elementClassKey, String outputKey, Mode mode) {
        CHANNELS.put(elementClassKey + "/" + outputKey, mode);
    }

    /** How the connection's target iterates over the groups of its source; null when it is no such connection. */
    public static synchronized Mode getMode(WorkflowConnection connection) {
        if (!ITERATE_CLASS_KEY.equals(connection.getTarget().getClassKey())) {
            return null;
        }
        return CHANNELS.get(connection.getSource().getClassKey() + "/" + connection.getOutputKey());
    }

    /** Forgets the definitions, as when the workbench starts again. */
    public static synchronized void reset() {
        CHANNELS.clear();
    }
}
