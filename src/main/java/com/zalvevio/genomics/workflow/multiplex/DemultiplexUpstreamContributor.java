/*
 * Adds a demultiplexing step in front of the batch wizard when the workflow holds at least one
 * demultiplex definition. The contributor bundles the definitions, the algorithm parameter source
 * and the batch-configuration receiver into a DemultiplexHandle. Later, the provider builds the
 * step model and registers it with the receiver as the batch configuration source. If the
 * demultiplex element has keys to check, a default configuration step is built for that element
 * with the demultiplex step passed to it, and that step is returned in its place.
 */
package com.zalvevio.genomics.workflow.multiplex;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.workflow.upstream.UpstreamAlgoParametersSource;
import com.zalvevio.api.clc.workflow.upstream.UpstreamBatchConfigurationSourceReceiver;
import com.zalvevio.api.clc.workflow.upstream.UpstreamOfBatchContributor;
import com.zalvevio.api.clc.workflow.upstream.UpstreamOfBatchContributorInput;
import com.zalvevio.api.clc.workflow.upstream.UpstreamStepProvider;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinition;
import com.zalvevio.genomics.base.workflow.multiplex.DemultiplexDefinitions;

import java.util.Collection;

public class DemultiplexUpstreamContributor implements UpstreamOfBatchContributor {

    public void addWizardStepsIfApplicable(UpstreamOfBatchContributorInput input) {
        Workflow workflow = input.getWorkflow();
        Collection<DemultiplexDefinition> demultiplexDefinitions = DemultiplexDefinitions.getDemultiplexDefinitions(workflow);
        // With no demultiplex definitions no provider is added, so the wizard gets no demultiplex
        // step.
        if (demultiplexDefinitions.size() > 0) {
            final UpstreamAlgoParametersSource algoParametersSource = input.getAlgoParametersSource();
            final UpstreamBatchConfigurationSourceReceiver upstreamBatchConfigurationSourceReceiver = input.getUpstreamBatchConfigurationSourceReceiver();
            final DemultiplexHandle demultiplexHandle = new DemultiplexHandle(demultiplexDefinitions, algoParametersSource, upstreamBatchConfigurationSourceReceiver);
            input.addUpstreamStepProvider(new DemultiplexStepProvider(demultiplexHandle, input));
        }
    }

    private class DemultiplexStepProvider implements UpstreamStepProvider {
        private final DemultiplexHandle handle;
        private final UpstreamOfBatchContributorInput contributorInput;

        public DemultiplexStepProvider(DemultiplexHandle handle, UpstreamOfBatchContributorInput contributorInput) {
            this.handle = handle;
            this.contributorInput = contributorInput;
        }

        public ClcWizardStepModel buildUpstreamStep(ClcWizardStepModel next) {
            final DemultiplexStepModel stepModel = new DemultiplexStepModel(handle, next);
            // Registered when the step is built, so the batch configuration comes from this step
            // model.
            handle.getUpstreamBatchConfigurationSourceReceiver().setSource(new DemultiplexStepModelAsUpstreamBatchConfigurationSource(stepModel));
            final DemultiplexDefinition definition = stepModel.getDemultiplexDefinition();
            final WorkflowElement demultiplexElement = definition.getDemultiplexElement();
            // Without keys to check the demultiplex step is returned directly; otherwise the
            // default step built by the contributor input is returned, with the demultiplex step
            // given as its second argument.
            if (!contributorInput.hasKeysToCheck(demultiplexElement)) {
                return stepModel;
            } else {
                final ClcWizardStepModel configStep = contributorInput.buildDefaultStep(demultiplexElement, stepModel);
                return configStep;
            }
        }
    }
}
