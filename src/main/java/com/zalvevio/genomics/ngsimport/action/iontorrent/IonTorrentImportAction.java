/*
 * Registers the Ion Torrent import in the NGS reads importer menu group. It also supplies what the
 * inherited NgsImportAction needs: the IonTorrentNgsImportAlgo to run, a display name, help and
 * action keys, and a wizard first step. getFirstStep wraps an NgsImportModel with an
 * IonTorrentImportView as the file-selection step and hands it to the inherited getFirstStep.
 */
package com.zalvevio.genomics.ngsimport.action.iontorrent;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportAction;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportModel;
import com.zalvevio.genomics.base.algo.ngsimport.iontorrent.IonTorrentNgsImportAlgo;

/**
 * Action class for Ion Torrent import.
 */
public class IonTorrentImportAction extends NgsImportAction {

	private static final long serialVersionUID = 7016084529457174423L;

	/**
	 * Creates a new instance of IonTorrentImportAction
	 */
	public IonTorrentImportAction() {
	}

	@Override
	public Algo createAlgo() {
		// A new algorithm is built on each call, given this action's manager.
		return new IonTorrentNgsImportAlgo(getManager());
	}

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup("ngs_reads_importers").addAction(this);
	}

	@Override
	public int getPreferredMenuLocation() {
		return 10;
	}

	@Override
	public String getName() {
		return "Ion Torrent";
	}

	@Override
	protected String getHelpPropertyID() {
		return "IonTorrentImport";
	}

	@Override
	public String getClassKey() {
		return PublicActionKeys.NGS_IONTORRENT_IMPORT;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {

		// The execution environment is passed as a lambda, so the model reads whichever
		// environment is selected each time it asks, rather than a value fixed when the wizard
		// opens.
		NgsImportModel selectStepModel = new NgsImportModel(defaultAlgoParameters, nextStep, () -> getSelectedAlgoExecutionEnvironment());

		selectStepModel.setView(new IonTorrentImportView(selectStepModel));

		return super.getFirstStep(defaultAlgoParameters, selectStepModel);
	}

}
