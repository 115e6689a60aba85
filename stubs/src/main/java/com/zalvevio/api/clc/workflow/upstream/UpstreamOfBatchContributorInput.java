// Stand-in for the workbench's UpstreamOfBatchContributorInput: a workflow launch as the upstream contributors see it: the workflow, its parameters, and the steps they add.
package com.zalvevio.api.clc.workflow.upstream;

import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpstreamOfBatchContributorInput {
    private final Workflow workflow;
    private final UpstreamAlgoParametersSource algoParametersSource;
    private final UpstreamBatchConfigurationSourceReceiver receiver = new UpstreamBatchConfigurationSourceReceiver();
    private final Collection<WorkflowElement> elementsWithKeysToCheck;
    private final List<UpstreamStepProvider> providers = new ArrayList<>();

    /** A launch of the workflow; the user checks the unlocked parameters of the given steps in the wizard. */
    public UpstreamOfBatchContributorInput(Workflow workflow, Collection<WorkflowElement> elementsWithKeysToCheck) {
        this.workflow = workflow;
        this.algoParametersSource = new UpstreamAlgoParametersSource(workflow);
        this.elementsWithKeysToCheck = elementsWithKeysToCheck;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public UpstreamAlgoParametersSource getAlgoParametersSource() {
        return algoParametersSource;
    }

    public UpstreamBatchConfigurationSourceReceiver getUpstreamBatchConfigurationSourceReceiver() {
        return receiver;
    }

    public void addUpstreamStepProvider(UpstreamStepProvider provider) {
        providers.add(provider);
    }

    public List<UpstreamStepProvider> getUpstreamStepProviders() {
        return new ArrayList<>(providers);
    }

    /** Whether the step has parameters the user checks at launch. */
    public boolean hasKeysToCheck(WorkflowElement element) {
        return elementsWithKeysToCheck.contains(element);
    }

    /** The launch's parameter step of the workflow step, followed by next. */
    public ClcWizardStepModel buildDefaultStep(WorkflowElement element, ClcWizardStepModel next) {
        return new ClcWizardStepModel(next) {
            @Override
            public String getShortDescription() {
                return element.getName() + " parameters";
            }
        };
    }
}
