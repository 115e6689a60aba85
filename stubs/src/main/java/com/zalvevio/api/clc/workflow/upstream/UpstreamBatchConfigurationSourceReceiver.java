// Stand-in for the workbench's UpstreamBatchConfigurationSourceReceiver: keeps the upstream source of the launch's batch units.
package com.zalvevio.api.clc.workflow.upstream;

public class UpstreamBatchConfigurationSourceReceiver {
    private UpstreamBatchConfigurationSource source;

    public void setSource(UpstreamBatchConfigurationSource source) {
        this.source = source;
    }

    /** The source last set; null when none is. */
    public UpstreamBatchConfigurationSource getSource() {
        return source;
    }
}
