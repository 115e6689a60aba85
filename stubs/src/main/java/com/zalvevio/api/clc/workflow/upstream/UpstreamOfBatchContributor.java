// Stand-in for the workbench's UpstreamOfBatchContributor: adds wizard steps before the batch steps of a workflow launch.
package com.zalvevio.api.clc.workflow.upstream;

public interface UpstreamOfBatchContributor {
    void addWizardStepsIfApplicable(UpstreamOfBatchContributorInput input);
}
