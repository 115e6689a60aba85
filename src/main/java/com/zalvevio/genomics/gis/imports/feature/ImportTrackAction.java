/*
 * Registers the general "Tracks" import action, which builds an ImportTrackAlgo, runs it through
 * the "create_tracks_from_file" server command, and opens a custom wizard step instead of
 * generated ones. getFirstStep creates an ImportTrackStepModel and then attaches an
 * ImportTrackStepView to it. The view gets a callback to this action's selected execution
 * environment, so its file browser follows that environment. History for a finished run is taken
 * from the algorithm itself.
 */
package com.zalvevio.genomics.gis.imports.feature;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.actions.GenomicsActionKeys;
import com.zalvevio.base.algo.gis.imports.ImportTrackAlgo;

public class ImportTrackAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	@Override
	public String getClassKey() {
		return GenomicsActionKeys.IMPORT_TRACK_ACTION_KEY;
	}

	@Override
	protected String getHelpPropertyID() {
		return "ImportTracksAction";
	}

	@Override
	public String getName() {
		return "Tracks";
	}

	@Override
	public int getPreferredMenuLocation() {
		// Asks for position 1 within its group.
		return 1;
	}

	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/import_tracks");
	}

	@Override
	protected void addToActionGroup() {
		// Looks the group up by TrackImportActionGroup.ID, so that group must already be known to
		// the action manager when this runs.
		getManager().getActionManager().findActionGroup(TrackImportActionGroup.ID).addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new ImportTrackAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		return null;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		// The model is created first because the view's constructor reads parameters through it;
		// setImportView then links the two both ways.
		ImportTrackStepModel stepModel = new ImportTrackStepModel(defaultAlgoParameters, nextStep, getManager());
		stepModel.setImportView(new ImportTrackStepView(stepModel, getManager(), this::getSelectedAlgoExecutionEnvironment));
		return stepModel;
	}

	@Override
	protected HistoryEntry getLogHistoryEntry(AlgoLog algoLog, Algo algo) {
		// createAlgo returns an ImportTrackAlgo, and this cast relies on that.
		return ((ImportTrackAlgo)algo).getHistoryEntry(algoLog);
	}

	@Override
	protected String getServerCommandID() {
		return "create_tracks_from_file";
	}

	@Override
	protected double getClientServerCompatibilityVersion() {
		return 1.0;
	}

}
