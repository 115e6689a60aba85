package com.zalvevio.plugins.rnaseq.actions;

import java.awt.event.KeyEvent;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.algo.parameter.StatisticalAnalysisForRnaSeqParameters;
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
import com.zalvevio.genomics.base.algo.rnaseq.rna.StatisticalAnalysisForRnaSeqAlgo;

/**
 * Action for differential expression across two or more groups, listed in the differential
 * expression group. The work is done by StatisticalAnalysisForRnaSeqAlgo.
 */
public class StatisticalAnalysisForRnaSeqAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 7968874605140771287L;
	public static final String	PLUGIN_GROUP				= "genomics";

	public StatisticalAnalysisForRnaSeqAction() {

	}

	@Override
	protected void initInner() {
		super.initInner();
		// The base initialisation runs first; VK_P then gives this action its keyboard mnemonic.
		putValue(MNEMONIC_KEY, KeyEvent.VK_P);
	}

	@Override
	public Algo createAlgo() {
		return new StatisticalAnalysisForRnaSeqAlgo(getManager());
	}

	protected boolean canDoBatchExecution() {
		// Returning false means this action does not offer batch execution.
		return false;
	}

	@Override
	protected boolean canSelectMetadataWhenNotInBatchMode() {
		return super.canSelectMetadataWhenNotInBatchMode();
	}

	// restricts which objects can be input to the action, here at least two are required
	@Override
	public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
		return ExpressionDataMultiSelectClassRestrictorCreator.createAtLeastTwo(warningReceptor);
	}

	/**
	 * Returns the ID of the HTML topic which describes this action
	 */
	@Override
	public String getHelpID() {
		return "Differential_Expression_RNA_Seq";
	}

	// This method specifies the name of this action
	@Override
	public String getName() {
		return "Differential Expression for RNA-Seq";
	}

	public String getToolTip() {
		return "Statistical analysis for RNA-Seq data in two or more groups";
	}

	@Override
	public String getClassKey() {
		// The key is a bare name without package, unlike the PCA action's key. Changing it changes
		// the key under which this action is known.
		return "StatisticalAnalysisForRnaSeqAction";
	}

	public int getPreferredMenuLocation() {
		// Ordering value within the differential expression group, where the two-group action uses
		// 135.
		return 140;
	}

	public ClcIcon createIcon() {

		ClcIcon clcicon=new DefaultClcIcon("actions/dge_rnaseq");

		return clcicon;
	}

	protected void addToActionGroup() {
		// If the group is not found, the action is not added anywhere and no error is raised.
		ActionGroup g = manager.getActionManager().findActionGroup(PublicActionGroupKeys.DIFF_EXP_ACTIONGROUP_KEY);
		if (g != null)
			g.addAction(this);
	}

	/**
	 * Uses default parameter steps
	 * @param parameters not null
	 * @param nextStep not null
	 * @return a (wrapped) new instance of the first step
	 */
	@Override
	public ClcWizardStepModel getFirstStep(final AlgoParameters parameters, final ClcWizardStepModel nextStep) {
		// The wrapped parameters supply the key checker and key objects for the default parameter
		// pages. After those pages the wizard continues with nextStep.
		StatisticalAnalysisForRnaSeqParameters p = new StatisticalAnalysisForRnaSeqParameters(parameters);
		return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
	}

	/**
	 * Returns the step model used for save operations.
	 * @param parameters not null
	 */
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(final AlgoParameters parameters) {
		StatisticalAnalysisForRnaSeqParameters p = new StatisticalAnalysisForRnaSeqParameters(parameters);
		return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
	}

	/**
	 * Returns the history entry for the log, enriched with the algorithm's parameters.
	 * @param logParameters the log
	 * @param algo The algorithm
	 * @return a history entry
	 */
	protected HistoryEntry getLogHistoryEntry(final AlgoLog logParameters, Algo algo) {
		StatisticalAnalysisForRnaSeqParameters p = new StatisticalAnalysisForRnaSeqParameters(algo.getParameters());
		// Enriching after creation adds the parameter values to an entry that already lists the
		// referred input objects.
		HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(logParameters, algo);
		p.enrichHistoryEntry(entry);
		return entry;
	}

}
