/*
 * Inserts reference-data handling into an algorithm launch wizard right after the
 * execution-environment step, but only for guided algorithms that declare reference-data workflow
 * roles. For such algorithms it builds an execution reference-data model over an adapter of the
 * launch input and stores that model in the guide state. It also registers a listener that reruns
 * the parameter populator when the resolved data location changes. Last, it returns a branching
 * step that goes past the reference-data step when the data is already in the preferred location.
 * registerInWizard installs an instance as the add-on provider.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideAlgo;
import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.progene.workflow.guide.launchalgo.AlgoLaunchWizardAddOnInput;
import com.zalvevio.progene.workflow.guide.launchalgo.AlgoLaunchWizardAddOnProvider;
import com.zalvevio.progene.workflow.guide.launchalgo.AlgoLaunchWizardAddOns;

import java.util.Collection;
import java.util.List;

public class GenomicsAlgoLaunchWizardAddOnProvider implements AlgoLaunchWizardAddOnProvider {

    @Override
    public ClcWizardStepModel getAfterExecutionEnvironment(AlgoLaunchWizardAddOnInput input, ClcWizardStepModel nextStep) {
        WorkflowGuideAlgo guideAlgo = input.getGuideAlgo();
        List<? extends String> workflowRoles = guideAlgo.getReferenceDataWorkflowRoles();
        // No roles means there is nothing to acquire, so the wizard goes straight to the given
        // next step.
        if (workflowRoles.isEmpty()) {
            return nextStep;
        }

        // The adapter reads from the launch input on each call, so the model sees an environment
        // chosen later.
        ExecutionReferenceDataStepModel.ExecutionReferenceDataStepModelInput stepModelInput = new AlgoReferenceDataStepModelInput(input);
        ExecutionReferenceDataStepModel referenceDataStepModel = new ExecutionReferenceDataStepModel(stepModelInput, nextStep);
        // The model is published under the shared key so other steps can find it in the guide
        // state.
        input.getGuideState().put(ExecutionReferenceDataStepModel.REFERENCE_DATA_STEP_MODEL_GUIDE_STATE_KEY, referenceDataStepModel);
        input.addWizardListener(new AlgoHandleReferenceDataWizardListener(referenceDataStepModel, input));
        // The branching step is returned, not the model itself, so the model is reached only
        // through the branching step's next().
        BranchingReferenceDataStepModel branchingReferenceDataStepModel = new BranchingReferenceDataStepModel(referenceDataStepModel, nextStep);
        return branchingReferenceDataStepModel;
    }

    public static void registerInWizard() {
        AlgoLaunchWizardAddOns.setAddOnProvider(new GenomicsAlgoLaunchWizardAddOnProvider());
    }

    /**
     * Exposes the launch input through the interfaces the reference-data model expects, reading
     * each value afresh instead of copying it.
     */
    private static class AlgoReferenceDataStepModelInput implements ExecutionReferenceDataStepModel.ExecutionReferenceDataStepModelInput {

        private final AlgoLaunchWizardAddOnInput input;

        public AlgoReferenceDataStepModelInput(AlgoLaunchWizardAddOnInput input) {
            this.input = input;
        }

        @Override
        public AlgoExecutionEnvironment getExeEnv() {
            return input.getSelectedAlgoExecutionEnvironment();
        }

        @Override
        public WorkflowGuideReferenceDataSet getReferenceDataSet() {
            return input.getGuideAlgo().getReferenceDataSet();
        }

        @Override
        public Collection<? extends String> getWorkflowRoles() {
            return input.getGuideAlgo().getReferenceDataWorkflowRoles();
        }


    }

    /**
     * Ties location changes to the launch wizard, so parameters that depend on the data location
     * are filled in again.
     */
    private static class AlgoHandleReferenceDataWizardListener extends AbstractHandleReferenceDataWizardListener {

        private final AlgoLaunchWizardAddOnInput input;

        public AlgoHandleReferenceDataWizardListener(AbstractReferenceDataStepModel referenceDataStepModel, AlgoLaunchWizardAddOnInput input) {
            super(referenceDataStepModel);
            this.input = input;
        }

        @Override
        public void handle(ReferenceDataLocation dataLocation) {
            // Rerun the parameter populator for the new data location.
            input.runParameterPopulator();
        }
    }

}
