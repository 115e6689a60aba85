/*
 * Extends the workflow launch wizard. When the guide workflow has reference data roles, a
 * branching step wrapping a reference data step model is placed after the execution environment
 * step; otherwise the wizard goes on to nextStep directly. The step model is stored in the shared
 * guide state for the reference data accessor to read. A listener is added whose handle method
 * applies the chosen set to the workflow and then reruns the parameter populator.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideWorkflow;
import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.progene.workflow.refdata.DefaultWorkflowReferenceDataApplyCallback;
import com.zalvevio.api.progene.workflow.refdata.SelectAmongMultipleOptionsInput;
import com.zalvevio.api.progene.workflow.refdata.WorkflowReferenceDataFacade;
import com.zalvevio.api.progene.workflow.refdata.WorkflowReferenceDataFacadeManager;
import com.zalvevio.progene.workflow.guide.launch.WorkflowLaunchWizardAddOnInput;
import com.zalvevio.progene.workflow.guide.launch.WorkflowLaunchWizardAddOnProvider;
import com.zalvevio.progene.workflow.guide.launch.WorkflowLaunchWizardAddOns;
import com.zalvevio.progene.workflow.guide.refdata.BasicWorkflowGuideReferenceDataTools;

import java.util.Collection;

public class GenomicsWorkflowLaunchWizardAddOnProvider implements WorkflowLaunchWizardAddOnProvider {
    @Override
    public ClcWizardStepModel getAfterExecutionEnvironment(WorkflowLaunchWizardAddOnInput input, ClcWizardStepModel nextStep) {
        WorkflowGuideWorkflow guideWorkflow = input.getGuideWorkflow();
        Workflow workflow = input.getWorkflow();
        Collection<? extends String> workflowRoles = BasicWorkflowGuideReferenceDataTools.getGuideWorkflowRoles(guideWorkflow, workflow);
        if (workflowRoles.isEmpty()) {
            return nextStep;
        }
        ExecutionReferenceDataStepModel.ExecutionReferenceDataStepModelInput stepModelInput =
                new WorkflowReferenceDataStepModelInput(input);
        ExecutionReferenceDataStepModel referenceDataStepModel =
                new ExecutionReferenceDataStepModel(
                    stepModelInput,
                    nextStep
                );
        // GenomicsWorkflowGuideReferenceDataAccessor.getReferenceDataLocation reads this exact key
        // to choose the URL location.
        input.getGuideState().put("referenceDataStepModel", referenceDataStepModel);
        input.addWizardListener(
                new WorkflowHandleReferenceDataWizardListener(referenceDataStepModel, input)
        );
        BranchingReferenceDataStepModel branchingReferenceDataStepModel = new BranchingReferenceDataStepModel(
                referenceDataStepModel,
                nextStep
        );
        return branchingReferenceDataStepModel;
    }

    public static void registerInWizard() {
        WorkflowLaunchWizardAddOns.setAddOnProvider(new GenomicsWorkflowLaunchWizardAddOnProvider());
    }

    /**
     * Answers every getter from the launch input at call time. The execution environment therefore
     * follows the current selection, and the roles are recomputed on each call.
     */
    private static class WorkflowReferenceDataStepModelInput implements ExecutionReferenceDataStepModel.ExecutionReferenceDataStepModelInput {
        private final WorkflowLaunchWizardAddOnInput input;
        public WorkflowReferenceDataStepModelInput(WorkflowLaunchWizardAddOnInput input) {
            this.input = input;
        }

        @Override
        public AlgoExecutionEnvironment getExeEnv() {
            return input.getSelectedAlgoExecutionEnvironment();
        }

        @Override
        public WorkflowGuideReferenceDataSet getReferenceDataSet() {
            return input.getGuideWorkflow().getReferenceDataSet();
        }

        @Override
        public Collection<? extends String> getWorkflowRoles() {
            WorkflowGuideWorkflow guideWorkflow = input.getGuideWorkflow();
            Workflow workflow = input.getWorkflow();
            return BasicWorkflowGuideReferenceDataTools.getGuideWorkflowRoles(guideWorkflow, workflow);
        }
    }

    private static class WorkflowHandleReferenceDataWizardListener extends AbstractHandleReferenceDataWizardListener {
        private final WorkflowLaunchWizardAddOnInput input;
        public WorkflowHandleReferenceDataWizardListener(AbstractReferenceDataStepModel referenceDataStepModel, WorkflowLaunchWizardAddOnInput input) {
            super(referenceDataStepModel);
            this.input = input;
        }
        @Override
        public void handle(ReferenceDataLocation dataLocation) {
            WorkflowReferenceDataFacade workflowReferenceDataFacade = WorkflowReferenceDataFacadeManager.getInstance();
            Workflow workflow = input.getWorkflow();
            ReferenceDataSet referenceDataSet = referenceDataStepModel.getReferenceDataSet();
            WorkflowGuideReferenceDataApplyCallback callback = new WorkflowGuideReferenceDataApplyCallback();
            workflowReferenceDataFacade.apply(workflow, referenceDataSet, dataLocation, callback);
            input.runParameterPopulator();
        }
        /**
         * Unlike the open-copy callback, it neither caches nor writes back: it returns the
         * AlgoParameters the launch input holds for each element.
         */
        private class WorkflowGuideReferenceDataApplyCallback extends DefaultWorkflowReferenceDataApplyCallback {
            @Override
            public AlgoParameters getAlgoParametersForElement(WorkflowElement element) {
                return WorkflowHandleReferenceDataWizardListener.this.input.getAlgoParameters(element);
            }
            @Override
            public Collection<ClcUrlBean> selectAmongMultipleOptions(SelectAmongMultipleOptionsInput input) {
                // Passes the choice unchanged to the default behaviour.
                return super.selectAmongMultipleOptions(input);
            }
        }
    }
}
