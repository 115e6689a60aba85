/*
 * Rewrites a workflow so that each connection recognised by DemultiplexDefinitions runs through a
 * newly added Multiplex Distribute element. A workflow with no such definition is returned as the
 * same object. Otherwise a new workflow is built with the same key, name, description, group and
 * every element. Each connection is then rebuilt either directly or as a source-to-distribute plus
 * distribute-to-target pair.
 */
package com.zalvevio.genomics.base.workflow.multiplex;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowConnection;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.base.workflow.rewrite.WorkflowRewriteContributor;

import java.util.Collection;

/**
 * Rewrites each connection from the grouped reads of Demultiplex Reads into an Iterate step so that a
 * Multiplex Distribute step hands the groups to the iteration. Workflows without such a connection
 * are left as they are.
 */
public final class MultiPlexInIterateWorkflowRewriteContributor implements WorkflowRewriteContributor {
    public static final MultiPlexInIterateWorkflowRewriteContributor INSTANCE = new MultiPlexInIterateWorkflowRewriteContributor();

    /** The class key of the Multiplex Distribute step. */
    public static final String DISTRIBUTE_CLASS_KEY = "workflow_multiplex_distribute";
    public static final String DISTRIBUTE_OUTPUT_KEY = "multiplex_distributed";

    private MultiPlexInIterateWorkflowRewriteContributor() {
    }

    @Override
    public Workflow rewrite(Workflow workflow) {
        Collection<DemultiplexDefinition> definitions = DemultiplexDefinitions.getDemultiplexDefinitions(workflow);
        // Returning the input unchanged avoids copying the whole workflow when there is nothing to
        // route.
        if (definitions.isEmpty()) {
            return workflow;
        }
        Workflow rewritten = new Workflow(workflow.getKey(), workflow.getName(), workflow.getDescription(), workflow.getGroup());
        for (WorkflowElement element : workflow.getWorkflowElements()) {
            rewritten.addElement(element);
        }
        for (WorkflowConnection connection : workflow.getWorkflowConnections()) {
            // Each connection is tested on its own by asking for the definitions of a one-element
            // list. An empty result means the connection is copied as it is.
            if (DemultiplexDefinitions.getDemultiplexDefinitions(java.util.List.of(connection)).isEmpty()) {
                rewritten.connect(connection.getSource(), connection.getOutputKey(), connection.getTarget(), connection.getInputKey());
            } else {
                // A separate distribute element is added for every matching connection, so two
                // matching connections give two distribute elements.
                WorkflowElement distribute = rewritten.addElement(new WorkflowElement("Multiplex Distribute", DISTRIBUTE_CLASS_KEY, new AlgoParameters()));
                // The distribute input is keyed with the source's output key, so the data arrives
                // under the same key it left with.
                rewritten.connect(connection.getSource(), connection.getOutputKey(), distribute, connection.getOutputKey());
                // The original target and input key are kept, so the target sees the distributed
                // output where it used to see the source.
                rewritten.connect(distribute, DISTRIBUTE_OUTPUT_KEY, connection.getTarget(), connection.getInputKey());
            }
        }
        return rewritten;
    }
}
