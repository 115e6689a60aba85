/*
 * Offers consensus sequence extraction from a track selection, restricted to read-mapping
 * (MatchTrack) inputs. The wizard's first step and save step come from an
 * ExtractConsensusSequenceActionDelegate. createAlgo builds an ExtractConsensusSequenceAlgo with
 * the workbench manager and hands it the selection stored by setTrackSelection. That setter must
 * therefore run before createAlgo, or the algorithm receives a null selection.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.base.algo.consensussequenceextraction.ExtractConsensusSequenceAlgo;
import com.zalvevio.wb.actions.consensussequenceextraction.ExtractConsensusSequenceActionDelegate;

public class ExtractConsensusSequenceTrackSelectionAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	@Override
	public String getClassKey() {
		// Returns the fully qualified class name as the key, unlike the short keys used by the
		// sibling actions.
		return "com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions.ExtractConsensusSequenceTrackSelectionAction";
	}

	/**
	 * Stays null until setTrackSelection is called, and is passed unchanged to every algorithm
	 * that createAlgo builds.
	 */
	private TrackSelection<?> trackSelection = null;

	/**
	 * Calls {@link #actionDelegate} that contains the functionality for showing
	 * the first step.
	 */
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters params, ClcWizardStepModel nextStep) {
		// The step chain is built entirely by the delegate; this action adds no steps of its own.
		return actionDelegate.getFirstStep(params, nextStep);
	}

	protected String getHelpPropertyID() {
		return "ExtractConsensus";
	}

	protected void addToActionGroup() {
		// Not placed in any action group
	}

	@Override
	public Algo createAlgo() {
		// A new algorithm is created on each call, so a later change of selection only affects
		// algorithms created after it.
		ExtractConsensusSequenceAlgo algo = new ExtractConsensusSequenceAlgo(getManager());
		algo.setTrackSelection(trackSelection);
		return algo;
	}

	/**
	 * Calls {@link #actionDelegate} that contains the functionality for showing
	 * the save step, see
	 * {@link ExtractConsensusSequenceActionDelegate#getAlgoSaveWizardStepModel}
	 * .
	 */
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
		// Besides the parameters, the delegate receives this action's manager, which is the field
		// assigned in setManager.
		return actionDelegate.getAlgoSaveWizardStepModel(parameters, getManager());
	}


	/**
	 * An anonymous subclass with an empty body, so the delegate's own behaviour is used unchanged;
	 * the field initializer runs at construction, before either getFirstStep or the save step can
	 * be asked for.
	 */
	private ExtractConsensusSequenceActionDelegate actionDelegate = new ExtractConsensusSequenceActionDelegate() {
	};

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// Only MatchTrack objects pass input selection, and the text is shown as the selection
		// prompt.
		return new MultiSelectClassRestrictor(new Class[] { MatchTrack.class }, "Select read mappings");
	}

	public String getName() {
		return "Extract Consensus Sequence from Selection";
	}

	public String getToolTip() {
		return "Extract Consensus Sequence from Selection";
	}

	/**
	 * Package-private, so only code in this package can supply the selection.
	 */
	void setTrackSelection(TrackSelection<?> sel) {
		this.trackSelection = sel;
	}

	/**
	 * Stores the manager that getManager later returns to createAlgo and the save step.
	 */
	public void setManager(WorkbenchManager manager) {
		this.manager = manager;
	}

}
