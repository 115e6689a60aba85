/*
 * Finds the connections through which a Demultiplex Reads step drives an Iterate step. It also
 * registers that link with the iterate registry, either in the simple mode or in the rewritten
 * mode. Both register methods pass the same step class key and output channel key and differ only
 * in the mode. The mode setting is read from a Java system property.
 */
package com.zalvevio.genomics.base.workflow.multiplex;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowConnection;
import com.zalvevio.api.clc.base.workflow.control.MultiplexIterateRegistry;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.genomics.base.algo.multiplex.MultiPlexByTagAlgo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Demultiplex Reads in workflows: its grouped reads output, connected to an Iterate step, makes the
 * iteration run once per sample. In the simple mode the Iterate step takes the groups directly; in the
 * full mode the workflow is rewritten to distribute them (see MultiPlexInIterateWorkflowRewriteContributor).
 */
public final class DemultiplexDefinitions {
    /** The class key of the Demultiplex Reads step. */
    public static final String DEMULTIPLEX_CLASS_KEY = PublicActionKeys.PROCESS_BY_TAG;

    /** The setting (a Java system property) that chooses the simple mode ("true"). */
    public static final String SIMPLE_ITERATE_SETTING = "genomics.demultiplex.simpleIterate";

    private DemultiplexDefinitions() {
    }

    public static boolean isSimpleDemultiplexIterate() {
        // Boolean.getBoolean is true only when the system property exists and equals "true",
        // ignoring case. An absent property or any other text gives false.
        return Boolean.getBoolean(SIMPLE_ITERATE_SETTING);
    }

    public static void registerMultiplexVsIterateSimple() {
        MultiplexIterateRegistry.register(DEMULTIPLEX_CLASS_KEY, MultiPlexByTagAlgo.GROUPED_SEQUENCES_OUTPUT_CHANNEL_CLASS_KEY, MultiplexIterateRegistry.Mode.SIMPLE);
    }

    public static void registerMultiplexVsIterate() {
        MultiplexIterateRegistry.register(DEMULTIPLEX_CLASS_KEY, MultiPlexByTagAlgo.GROUPED_SEQUENCES_OUTPUT_CHANNEL_CLASS_KEY, MultiplexIterateRegistry.Mode.REWRITTEN);
    }

    public static Collection<DemultiplexDefinition> getDemultiplexDefinitions(Workflow workflow) {
        // Delegates, so that callers holding only a collection of connections, without a Workflow,
        // get the same matching.
        return getDemultiplexDefinitions(workflow.getWorkflowConnections());
    }

    /**
     * One definition per connection from the grouped reads output of a Demultiplex Reads step to an
     * Iterate step, in connection order.
     */
    public static Collection<DemultiplexDefinition> getDemultiplexDefinitions(Collection<? extends WorkflowConnection> connections) {
        List<DemultiplexDefinition> definitions = new ArrayList<>();
        for (WorkflowConnection connection : connections) {
            // All three tests must hold: a Demultiplex Reads source, the grouped sequences output
            // channel, and an Iterate target. Other outputs of the same step are ignored. A step
            // connected to two Iterate steps gives two definitions.
            if (DEMULTIPLEX_CLASS_KEY.equals(connection.getSource().getClassKey())
                    && MultiPlexByTagAlgo.GROUPED_SEQUENCES_OUTPUT_CHANNEL_CLASS_KEY.equals(connection.getOutputKey())
                    && MultiplexIterateRegistry.ITERATE_CLASS_KEY.equals(connection.getTarget().getClassKey())) {
                definitions.add(new DemultiplexDefinition(connection.getSource(), connection.getTarget()));
            }
        }
        return definitions;
    }
}
