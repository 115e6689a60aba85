package com.zalvevio.plugins.rnaseq.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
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
import com.zalvevio.plugins.rnaseq.algo.pca.PrincipalComponentAnalysisAlgo;
import com.zalvevio.plugins.rnaseq.algo.pca.PrincipalComponentAnalysisAlgoParameters;

/**
 * Action that runs PrincipalComponentAnalysisAlgo on the selected expression data. It has no
 * parameter pages of its own; the wizard shows only the save step.
 */
public class PrincipalComponentAnalysisAlgoAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 2155139953752070406L;
	public static final String	PLUGIN_GROUP				= "progene";

	public PrincipalComponentAnalysisAlgoAction() {
	}

	// key for the action
	@Override
	public String getClassKey() {
		// The key is a literal, so renaming or moving this class leaves it unchanged. It is not
		// the same as this class's name.
		return "com.zalvevio.plugins.rnaseq.actions.PrincipalComponentAnalysisAction";
	}

	/**
	 * This method specifies the name of this Action
	 */
	@Override
	public String getName() {
		return "PCA for RNA-Seq";
	}

	/**
	 * Adds this action to an ActionGroup using manager.getActionManager() and
	 * calling its addAction() method
	 */
	protected void addToActionGroup() {
		// If the expression plot group is not found, the action is not added to any group and no
		// error is raised.
		ActionGroup g = manager.getActionManager().findActionGroup(PublicActionGroupKeys.EXP_PLOT_ACTIONGROUP_KEY);
		if (g != null) {
			g.addAction(this);
		}
	}

	@Override
	protected boolean canSelectMetadataWhenNotInBatchMode() {
		return super.canSelectMetadataWhenNotInBatchMode();
	}

	/**
	 * This method specifies the preferred menu location
	 */
	public int getPreferredMenuLocation() {
		// Ordering value within the menu; the differential expression actions in this package use
		// 135 and 140.
		return 120;
	}


	public String[] getToolTipHtmlParagraphs() {
		return new String[]
				{"Use Singular Value Decomposition for visualization of gene/transcript expression data."};
	}

	/**
	 * This method returns an instance of the {@link Algo} associated with this action.
	 * The manager object is given as argument to the Algo
	*/
	@Override
	public Algo createAlgo() {
		return new PrincipalComponentAnalysisAlgo(getManager());
	}

	/**
	 * This methods specifies the icon of this action.
	 */
	public ClcIcon createIcon() {
		return new DefaultClcIcon("editors/pca_plot");
	}

	/**
	 * Returns the ID of the HTML topic which describes this action
	 */
	@Override
	public String getHelpID() {
		return "PCA_RNA_Seq";
	}

	// restricts which objects can be input to the action, here at least two are required
	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		return ExpressionDataMultiSelectClassRestrictorCreator.createAtLeastTwo(warningReceptor);
	}

	// no parameter steps of its own; the wizard continues with the next step
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		return nextStep;
	}

	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
		WizardFacade facade = WizardFacade.getInstance();
		// The generic parameters are wrapped in the PCA parameter view, so the save step is built
		// from this algorithm's key checker and key objects.
		PrincipalComponentAnalysisAlgoParameters p = new PrincipalComponentAnalysisAlgoParameters(parameters);
		return facade.createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
	}

	/**
	 * Returns the history entry for the log, enriched with the algorithm's parameters.
	 *
	 * @param algoLog the log
	 * @param algo the algorithm
	 * @return a history entry
	 */
	protected HistoryEntry getLogHistoryEntry(final AlgoLog algoLog, Algo algo) {
		PrincipalComponentAnalysisAlgoParameters p = new PrincipalComponentAnalysisAlgoParameters(algo.getParameters());
		// The entry is created first and then enriched, so the logged history holds both the
		// referred input objects and the parameter values.
		HistoryEntry entry = AlgoHistoryTools.createAlgoHistoryEntryWithReferredObjects(algoLog, algo);
		p.enrichHistoryEntry(entry);
		return entry;
	}

}
