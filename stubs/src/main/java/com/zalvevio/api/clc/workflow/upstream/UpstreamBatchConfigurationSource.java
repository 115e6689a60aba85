// Stand-in for the workbench's UpstreamBatchConfigurationSource: an upstream step that defines the batch units of a launch, such as the groups of Demultiplex Reads.
package com.zalvevio.api.clc.workflow.upstream;

import com.zalvevio.api.base.workflow.WorkflowElement;

import java.util.List;

public interface UpstreamBatchConfigurationSource {
    String getSourceCaption();

    boolean isSupplyingIterateColumns(WorkflowElement iterateElement);

    UpstreamBatchConfigurationIterateColumns getIterateColumns(WorkflowElement iterateElement) throws UnsupportedOperationException;

    /** The metadata columns the batch units can be defined by. */
    interface UpstreamBatchConfigurationIterateColumns {
        String getColumnSourceDescription();

        List<String> getColumns();

        OriginKey getOriginKey();
    }

    /** Tells which source columns came from; equal keys for the same source. */
    interface OriginKey {
    }
}
