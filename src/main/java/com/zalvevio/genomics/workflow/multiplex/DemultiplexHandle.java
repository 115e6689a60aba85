package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.clc.workflow.upstream.UpstreamAlgoParametersSource;
import com.zalvevio.api.clc.workflow.upstream.UpstreamBatchConfigurationSourceReceiver;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinition;

import java.util.Collection;

/**
 * Keeps shared references for the dynamic steps related to Demutliplex.
 *
 *
 */
public class DemultiplexHandle {
    private final Collection< DemultiplexDefinition > demultiplexDefinitions;
    private final UpstreamAlgoParametersSource algoParametersSource;
    private final UpstreamBatchConfigurationSourceReceiver upstreamBatchConfigurationSourceReceiver;

    /**
     * Create a shared handle for the dynamic Demultiplex wizard steps.
     * @param demultiplexDefinitions - the demultiplex definitions to demultiplex the data in.
     * The elements of the supplied {@code Collection} must not be null. The {@code Collection} itself
     * may be empty (but may definitely not be {@code null})
     * @param algoParametersSource - the {@code UpstreamAlgoParametersSource} that can get or modify
     * the parameters of the demultiplex definitions.
     * @param upstreamBatchConfigurationSourceHolder - a closure over the upstream
     * {@code UpstreamBatchConfigurationSource}.
     */
    public DemultiplexHandle(Collection<DemultiplexDefinition> demultiplexDefinitions, UpstreamAlgoParametersSource algoParametersSource, UpstreamBatchConfigurationSourceReceiver upstreamBatchConfigurationSourceHolder) {
        // The references are stored as given, with no null checks and no copying. Callers must
        // keep to the rules in the Javadoc, and later changes to the collection are seen by every
        // step sharing this handle.
        this.demultiplexDefinitions = demultiplexDefinitions;
        this.algoParametersSource = algoParametersSource;
        this.upstreamBatchConfigurationSourceReceiver = upstreamBatchConfigurationSourceHolder;
    }

    /**
     * This returns the same collection that was passed in. DemultiplexStepModel requires it to
     * hold exactly one definition whenever it resolves the demultiplex element.
     */
    public Collection< DemultiplexDefinition > getDemultiplexDefinitions() {
        return demultiplexDefinitions;
    }

    public UpstreamAlgoParametersSource getAlgoParametersSource() {
        return algoParametersSource;
    }

    public UpstreamBatchConfigurationSourceReceiver getUpstreamBatchConfigurationSourceReceiver() {
        return upstreamBatchConfigurationSourceReceiver;
    }
}
