/*
 * Before a copy of a workflow opens, checks whether reference data is present for the roles that
 * only the workflow uses and that the input's role filter accepts. If it is missing, the user sees
 * a one-step wizard built around a reference data step model, and after opening the chosen set is
 * applied to the editable workflow. The constructor fixes the relevant roles once, and both hooks
 * return early when that set is empty. beforeOpen creates the step model that afterOpen reads; if
 * it never does, afterOpen does nothing.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.workflow.util.WorkflowBaseTool;
import com.zalvevio.api.clc.workflows.WorkflowElementBeanParameterInternal;
import com.zalvevio.api.free.datatypes.framework.history.ClcStack;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardListenerAdapter;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.progene.workflow.refdata.DefaultWorkflowReferenceDataApplyCallback;
import com.zalvevio.progene.base.workflow.editor.EditableWorkflow;
import com.zalvevio.progene.base.workflow.editor.EditableWorkflowElement;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceDataApplier;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceDataApplierSettings;
import com.zalvevio.progene.workflow.guide.opencopy.OpenCopyOfWorkflowAddOn;
import com.zalvevio.progene.workflow.guide.opencopy.OpenCopyOfWorkflowAddOnProviderInput;
import com.zalvevio.progene.workflow.guide.refdata.BasicWorkflowGuideReferenceDataTools;

import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GenomicsOpenCopyOfWorkflowAddOn implements OpenCopyOfWorkflowAddOn {
    private final String fullTitle;
    private final Window owner;
    private final WorkbenchManager manager;
    private final ReferenceDataSet referenceDataSet;
    /**
     * Workflow-only roles that pass the input predicate. For example, with workflow-only roles {A,
     * B} and a predicate that accepts only A, this holds {A}. When it is empty, both hooks do
     * nothing.
     */
    private final Collection<String> relevantRoles;
    /**
     * Null until beforeOpen passes the empty-roles and missing-set checks. The wizard model
     * returns this field as its first step, and afterOpen takes the chosen reference data set from
     * it.
     */
    private OpenCopyOfWorkflowReferenceDataStepModel referenceDataStepModel;

    public GenomicsOpenCopyOfWorkflowAddOn(OpenCopyOfWorkflowAddOnProviderInput input) {
        manager = input.getManager();
        fullTitle = input.getFullTitle();
        owner = input.getOwner();
        referenceDataSet = input.getReferenceDataSet();

        Set<? extends String> workflowOnlyRoles = BasicWorkflowGuideReferenceDataTools.getWorkflowOnlyRoles(input.getWorkflow());
        Predicate<String> workflowRolePredicate = input.getWorkflowRolePredicate();
        relevantRoles = new HashSet<>();
        for (String workflowRole : workflowOnlyRoles) {
            if (workflowRolePredicate.test(workflowRole)) {
                relevantRoles.add(workflowRole);
            }
        }
    }

    @Override
    public boolean beforeOpen()  {
        if (relevantRoles.isEmpty()) {
            return true;
        }
        if (referenceDataSet == null) {
            // The step model is not created on this path, so afterOpen will skip applying
            // reference data. The result is compared with the constant 3 to decide whether to
            // proceed.
            int confirmResult = ClcMessages.showConfirm(owner, "The reference data set was not available. Proceed to open workflow anyway?", "Missing reference", 0);
            return 3 == confirmResult;
        }
        // Assigned before the wizard model is built, because that model's getFirstStep returns
        // this field.
        referenceDataStepModel = new OpenCopyOfWorkflowReferenceDataStepModel();
        if (referenceDataStepModel.isDataAvailable()) {
            return true;
        }
        OpenCopyOfWorkflowWizardListener wizardListener = new OpenCopyOfWorkflowWizardListener();
        OpenCopyOfWorkflowAcquireReferenceDataWizardModel wizardModel = new OpenCopyOfWorkflowAcquireReferenceDataWizardModel();
        // The listener is attached before the dialog is shown so that a cancel is recorded. Only
        // userCancels sets the flag, so any other way of leaving the wizard counts as going ahead.
        wizardModel.addListener(wizardListener);
        ClcWizardDialog dialog = new ClcWizardDialog(owner, wizardModel);
        dialog.setVisible(true);
        boolean cancelled = wizardListener.isCancelled();
        return !cancelled;
    }

    @Override
    public void afterOpen(EditableWorkflow editableWorkflow) {
        // No step model exists when the user chose to open without a reference data set
        if (relevantRoles.isEmpty() || referenceDataStepModel == null) {
            return;
        }
        // This local shadows the field and holds whatever set the step model ends up with, not
        // necessarily the one passed in the input.
        ReferenceDataSet referenceDataSet = referenceDataStepModel.getReferenceDataSet();
        OpenCopyOfWorkflowReferenceDataApplyCallback callback = new OpenCopyOfWorkflowReferenceDataApplyCallback();
        ReferenceDataLocation referenceDataLocation = GenomicsWorkflowGuideReferenceDataAccessor.getNonExecutionReferenceDataLocation();
        WorkflowReferenceDataApplierSettings settings = WorkflowReferenceDataApplierSettings.begin()
                .allowReferenceDataUnavailable()
                .finish();
        WorkflowReferenceDataApplier.apply(
                editableWorkflow,
                referenceDataSet,
                List.of(referenceDataLocation),
                settings,
                callback
        );
        // Must follow apply: edits made through getAlgoParametersForElement live only in the
        // callback's cached AlgoParameters until this call sets them on the elements.
        callback.storeParameters();
    }

    /**
     * Step model used when opening a copy. Its locations are the ones used when not executing, it
     * is always commitable, and availability in the preferred location is the same as plain
     * availability.
     */
    private class OpenCopyOfWorkflowReferenceDataStepModel extends AbstractReferenceDataStepModel {
        private final List<? extends ReferenceDataLocation> dataLocations = WorkflowGuideReferenceDataTools.getLocationsWhenNotExecuting();
        public OpenCopyOfWorkflowReferenceDataStepModel() {
            super(GenomicsOpenCopyOfWorkflowAddOn.this.referenceDataSet, GenomicsOpenCopyOfWorkflowAddOn.this.relevantRoles, null);
        }
        @Override
        public boolean isDataAvailableInPreferredLocation() {
            return isDataAvailable();
        }
        @Override
        public boolean isCommitable() {
            return true;
        }
        @Override
        protected String getReferenceDataSetNotAvailablePreamble() {
            // The outer referenceDataSet is non-null here, because beforeOpen creates this model
            // only after its null check.
            return "The workflow makes use of the reference data set " + GenomicsOpenCopyOfWorkflowAddOn.this.referenceDataSet.getName() + ". It should preferably be downloaded before proceeding." +
                    " It is possible to proceed to open a copy of the workflow without the reference data in place. ";
        }
        @Override
        protected String getMessageForDataOnServerButNotLocaly() {
            return null;
        }
        @Override
        protected List<? extends ReferenceDataLocation> getDataLocations() {
            return dataLocations;
        }
    }

    /**
     * Caches AlgoParameters per element. The first request converts the element's bean parameters,
     * and later requests get the same object, so all changes made during one apply collect there.
     * The cast throws ClassCastException for any element that is not an EditableWorkflowElement.
     */
    private static class OpenCopyOfWorkflowReferenceDataApplyCallback extends DefaultWorkflowReferenceDataApplyCallback {
        private final Map<EditableWorkflowElement, AlgoParameters> elementToAlgoParameters = new HashMap<>();
        @Override
        public AlgoParameters getAlgoParametersForElement(WorkflowElement element) {
            EditableWorkflowElement editableElement = (EditableWorkflowElement) element;
            AlgoParameters algoParameters = elementToAlgoParameters.get(editableElement);
            if (algoParameters == null) {
                WorkflowElementBeanParameterInternal parameters = editableElement.getParameters();
                algoParameters = WorkflowBaseTool.toAlgoParameters(parameters);
                elementToAlgoParameters.put(editableElement, algoParameters);
            }
            return algoParameters;
        }
        /**
         * Rebuilds bean parameters from each cached, possibly changed, AlgoParameters and sets
         * them on the element. Elements that apply never asked about keep their parameters.
         */
        public void storeParameters() {
            for (var entry : elementToAlgoParameters.entrySet()) {
                var editableElement = entry.getKey();
                var algoParameters = entry.getValue();
                WorkflowElementBeanParameterInternal newParameters = WorkflowElementBeanParameterInternal.createFrom(algoParameters);
                editableElement.setParameters(newParameters);
            }
        }
    }

    /**
     * One-step wizard whose first step is the shared step model. It is always finishable, so the
     * user can finish without downloading the data, and its description carries the workflow's
     * full title.
     */
    private class OpenCopyOfWorkflowAcquireReferenceDataWizardModel extends ClcWizardModel {
        public OpenCopyOfWorkflowAcquireReferenceDataWizardModel() {
            super(GenomicsOpenCopyOfWorkflowAddOn.this.manager, "ZalveVioHelp", GenomicsWorkflowGuideHelpIds.REFERENCE_DATA_HELP_ID);
        }
        @Override
        public boolean isFinishable(ClcStack<ClcWizardStepModel> stepHistory) {
            return true;
        }
        @Override
        protected ClcWizardStepModel getFirstStep() {
            return GenomicsOpenCopyOfWorkflowAddOn.this.referenceDataStepModel;
        }
        @Override
        public String getDescription() {
            return "Reference data for " + GenomicsOpenCopyOfWorkflowAddOn.this.fullTitle;
        }
    }

    private class OpenCopyOfWorkflowWizardListener extends ClcWizardListenerAdapter {
        private boolean cancelled = false;
        @Override
        public void userCancels() {
            cancelled = true;
        }
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
