package com.zalvevio.plugins.rnaseq.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.algo.parameter.StatisticalAnalysisForTwoGroupsParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.rnaseq.rna.StatisticalAnalysisForTwoGroupsAlgo;

/**
 * This action makes a statistical analysis of RNA-Seq data in two groups.
 */
public class StatisticalAnalysisForTwoGroupsAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 7693737487405732878L;

	public static final String	PLUGIN_GROUP				= "genomics";

	public StatisticalAnalysisForTwoGroupsAction() {

	}

	@Override
	public String getClassKey() {
		// The key is a bare name without package. Changing it changes the key under which this
		// action is known.
		return "StatisticalAnalysisForTwoGroupsAction";
	}

	public int getPreferredMenuLocation() {
		// Ordering value within the differential expression group, where the multi-group action
		// uses 140.
		return 135;
	}

	protected void addToActionGroup() {
		// If the group is not found, the action is not added to any group.
		ActionGroup g = manager.getActionManager().findActionGroup(PublicActionGroupKeys.DIFF_EXP_ACTIONGROUP_KEY);
		if (g != null) {
			g.addAction(this);
		}
	}

	@Override
	public Algo createAlgo() {
		return new StatisticalAnalysisForTwoGroupsAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// Passes 1 to the general create method, where the multi-group and PCA actions use
		// createAtLeastTwo.
		return ExpressionDataMultiSelectClassRestrictorCreator.create(1, warningReceptor);
	}

	/**
	 * Returns the ID of the HTML topic which describes this action
	 */
	protected String getHelpPropertyID() {
		return "Differential_Expression_in_Two_Groups";
	}

	@Override
	public String getName() {
		return "Differential Expression in Two Groups";
	}

	public String getToolTip() {
		return "Statistical analysis for RNA-Seq data in two groups";
	}

	public ClcIcon createIcon() {
		ClcIcon clcicon=new DefaultClcIcon("actions/diff_expression_groups");
		return(clcicon);
	}

	/**
	 * Returns the first page in the wizard, built from the default parameter steps.
	 * @param parameters not null
	 * @param nextStep not null
	 * @return a (wrapped) new instance of the first step
	 */
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		StatisticalAnalysisForTwoGroupsParameters p = new StatisticalAnalysisForTwoGroupsParameters(parameters);
		// The typed wrapper supplies the key checker and key objects for the default parameter
		// pages. Those pages come first and then continue with nextStep.
		return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
	}

	/**
	 * Returns the step model used for save operations.
	 * @param parameters not null
	 */
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
		StatisticalAnalysisForTwoGroupsParameters p = new StatisticalAnalysisForTwoGroupsParameters(parameters);
		// The save step uses the same typed parameter keys as the parameter pages.
		return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
	}

	/**
	 * Returns the history entry for the log, enriched with the algorithm's parameters.
	 * @param logParameters the log
	 * @param algo the algorithm with additional information
	 * @return a history entry
	 */
	protected HistoryEntry getLogHistoryEntry(final AlgoLog logParameters, Algo algo) {
		StatisticalAnalysisForTwoGroupsParameters p = new StatisticalAnalysisForTwoGroupsParameters(algo.getParameters());
		// The entry is created with the referred input objects, then enriched with this
		// algorithm's parameter values.
		HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(logParameters, algo);
		p.enrichHistoryEntry(entry);
		return entry;
	}

}
