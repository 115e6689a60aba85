/*
 * Adds a workflow-guide dialog action that works out which reference data elements and items the
 * selected tool or workflow uses, and shows them in a dialog. Whether the action is enabled
 * depends on the selected executable being a WorkflowGuideAlgo or a WorkflowGuideWorkflow with a
 * reference data set. For a tool, each element of the set whose role is among the tool's workflow
 * roles becomes a usage row. For a workflow, a helper subclass that supplies element, role and
 * item lookups computes the usage from the guide workflow and the selected workflow. A search
 * failure is shown as an information message instead of the dialog.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacadeManager;
import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideAlgo;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideExecutable;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideWorkflow;
import com.zalvevio.api.clc.workflow.guide.dialogaddon.AbstractWorkflowGuideDialogAction;
import com.zalvevio.api.clc.workflow.guide.dialogaddon.WorkflowGuideDialogActionInput;
import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.progene.workflow.guide.refdatausage.ReferenceDataUsage;
import com.zalvevio.progene.workflow.guide.refdatausage.ReferenceDataUsageRow;
import com.zalvevio.progene.workflow.guide.refdatausage.WorkflowGuideReferenceDataUsageHelper;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShowReferenceDataAction extends AbstractWorkflowGuideDialogAction {
	
	private static final long serialVersionUID = 1L;
	public static final String CAPTION = "View Reference Data";
	/**
	 * Fetched once at construction and used to resolve each guide reference data set into a
	 * concrete one.
	 */
	private final ReferenceDataFacade referenceDataFacade;

	public ShowReferenceDataAction(WorkflowGuideDialogActionInput input) {
		super(input);
		this.referenceDataFacade = ReferenceDataFacadeManager.getReferenceDataFacade();
	}

	/**
	 * Returns null when the action should be enabled, and otherwise the reason it is disabled: a
	 * tool or workflow without a reference data set, or any other kind of selection.
	 */
	protected String getExplanationIfDisabled() {
		WorkflowGuideExecutable selectedExecutable = input.getSelectedExecutable();
		if (selectedExecutable instanceof WorkflowGuideAlgo) {
		    final WorkflowGuideAlgo guideAlgo = (WorkflowGuideAlgo)selectedExecutable;
		    if (guideAlgo.getReferenceDataSet() == null)
		        return "The tool does not use reference data";
		    return null;
		} else if (selectedExecutable instanceof WorkflowGuideWorkflow) {
	            final WorkflowGuideWorkflow guideWorkflow = (WorkflowGuideWorkflow)selectedExecutable;
	            if (guideWorkflow.getReferenceDataSet() == null)
	                return "The workflow does not use reference data";
	            return null;
		} 
		return "An analysis must be selected";
	}
	
	/**
	 * Supplies the enabled tooltip by checking whether the selection is a tool or a workflow; the
	 * last string covers neither case.
	 */
	protected String getTooltipIfEnabled() {
		if (isExecutableAlgo())
			return "View the reference data used by the tool for the selected analysis";
		if (isExecutableWorkflow())
			return "View the reference data used by the workflow for the selected analysis";
		
		return "Did not expect to be enabled";
	}
	
	public int getOrder() {
		return 10;
	}

	public String getName() {
		return "View Reference Data...";
	}
	
	protected void execute(ActionEvent e) {
		// The owner window parents both the dialog and any error message.
		Window owner = input.getOwner();
		ReferenceDataSetAndUsage referenceDataSetAndUsage;
		try {
			referenceDataSetAndUsage = determineReferenceDataUsage();
			// A null result, which comes from a workflow selection with no selected workflow,
			// opens no dialog.
			if (referenceDataSetAndUsage != null) {
				String selectedExecutableTitle = input.getSelectedExecutableTitle();
				ShowReferenceDataDialog dialog = new ShowReferenceDataDialog(
						owner, 
						selectedExecutableTitle, 
						referenceDataSetAndUsage,
						input.getManager()
						);
				dialog.setVisible(true);
			}
		} catch (WorkflowGuideReferenceDataSearchException ex) {
			// Search failures are reported with their own message instead of propagating out of
			// the action.
			ClcMessages.showInformation(owner, ex.getMessage(), "Reference data error");
		}
	}

	/**
	 * Builds the usage for a tool directly, and for a workflow through the helper; any other
	 * executable type throws IllegalArgumentException.
	 */
	private ReferenceDataSetAndUsage determineReferenceDataUsage() throws WorkflowGuideReferenceDataSearchException {
		ReferenceDataUsage<ReferenceDataElement, ReferenceDataItem> referenceDataUsage;
		WorkflowGuideExecutable selectedExecutable = input.getSelectedExecutable();
		 
		if (selectedExecutable instanceof WorkflowGuideAlgo) {
			WorkflowGuideAlgo guideAlgo = (WorkflowGuideAlgo)selectedExecutable;
			WorkflowGuideReferenceDataSet rds = guideAlgo.getReferenceDataSet();
			// Any search exception raised while resolving the set propagates out to execute.
			ReferenceDataSet referenceDataSet = WorkflowGuideReferenceDataTools.getReferenceDataSetNiceUserMessage(referenceDataFacade, rds);
			Collection<? extends ReferenceDataElement> elements = referenceDataSet.getElements(NullActivity.INSTANCE);
			List<? extends String> workflowRoles = guideAlgo.getReferenceDataWorkflowRoles();
			List<ReferenceDataUsageRow<ReferenceDataElement, ReferenceDataItem>> rows = new ArrayList<>();
			for (ReferenceDataElement element : elements) {
				String role = element.getRole();
				// Only elements whose role is among the tool's workflow roles become rows, in the
				// set's element order; an element with an unlisted role is skipped.
				if (workflowRoles.contains(role)) {
					Collection<? extends ReferenceDataItem> items = element.getItems(NullActivity.INSTANCE);
					rows.add (new ReferenceDataUsageRow<>(role, element, items));
				}
			}
			return new ReferenceDataSetAndUsage(referenceDataSet, (new ReferenceDataUsage<>(rds, rows)));
		} else if (selectedExecutable instanceof  WorkflowGuideWorkflow) {
                    WorkflowGuideWorkflow guideWorkflow = (WorkflowGuideWorkflow)selectedExecutable;
                    Workflow workflow = input.getSelectedWorkflow();
                    // With no selected workflow there is nothing to trace usage through, so null
                    // tells execute to skip the dialog.
                    if (workflow == null)
                        return null;
                    WorkflowGuideReferenceDataSet rds = guideWorkflow.getReferenceDataSet();
                    ReferenceDataSet referenceDataSet = WorkflowGuideReferenceDataTools.getReferenceDataSetNiceUserMessage(referenceDataFacade, rds);

                    // The helper is given the already resolved set, so its lookups never go back
                    // through the facade.
                    WorkflowGuideReferenceDataUsageHelperImpl helper = new WorkflowGuideReferenceDataUsageHelperImpl(referenceDataSet);
                    try {
                        referenceDataUsage = helper.determineReferenceDataUsage(guideWorkflow, workflow);
                    } catch (WorkflowGuideReferenceDataSearchUncheckedException e) {
                        // Search failures raised inside the helper arrive wrapped in this
                        // unchecked exception; rethrowing the cause hands execute the checked
                        // exception it reports.
                        throw e.getCause();
                    }
                    return new ReferenceDataSetAndUsage(referenceDataSet, referenceDataUsage);
                }

                throw new IllegalArgumentException("Unexpected executable: "+selectedExecutable);
	}

	/**
	 * Adapts the generic usage helper to this reference data API, passing NullActivity to every
	 * lookup so none of them reports progress.
	 */
	private class WorkflowGuideReferenceDataUsageHelperImpl
			extends WorkflowGuideReferenceDataUsageHelper<ReferenceDataSet, ReferenceDataElement, ReferenceDataItem> {

		private final ReferenceDataSet referenceDataSet;

		public WorkflowGuideReferenceDataUsageHelperImpl(ReferenceDataSet referenceDataSet) {
			this.referenceDataSet = referenceDataSet;
		}

		@Override
		protected ReferenceDataSet getReferenceDataSet(WorkflowGuideReferenceDataSet rds) {
			return referenceDataSet;
		}

		@Override
		protected Collection<? extends ReferenceDataElement> getElements(ReferenceDataSet referenceDataSet) {
			return referenceDataSet.getElements(NullActivity.INSTANCE);
		}

		@Override
		protected String getRole(ReferenceDataElement element) {
			return element.getRole();
		}

		@Override
		protected Collection<? extends ReferenceDataItem> getItems(ReferenceDataElement element) {
			return element.getItems(NullActivity.INSTANCE);
		}

		@Override
		protected String getItemName(ReferenceDataItem item) {
			return item.getName();
		}
	}
}
