package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.workbench.WorkbenchManager;

/**
 * Action that gathers the 'Select symbol track' argument and runs the
 * algorithm extracting the selected region of symbol tracks as new sequences.
 */
public class ExtractSequenceFromTrackAction extends AlgoAction {

	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	/**
	 * Null when the action runs without editor context; the algorithm's selection is then left
	 * unset.
	 */
	private TrackSelection<?> selection = null;

	public ExtractSequenceFromTrackAction() {
	}
	
	@Override
	public String getName() {
		return "Extract Sequence";
	}

	@Override
	public String getHelpID() {
		return "ExtractFromSelectionTracks";
	}
	
	@Override
	public String getClassKey() {
		return "extract_sequence_from_tracks";
	}

	protected void addToActionGroup() {
		// Not placed in any action group
	}

	@Override
	public Algo createAlgo() {
		ExtractSequenceFromTrackAlgo algo = new ExtractSequenceFromTrackAlgo(getManager());
		// If this action was run from ExtractSequenceFromTrackEditorAction, we
		// already know the selection
		if (selection != null)
			algo.setTrackSelection(selection);
		return algo;
	}

	@Override
	public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
		// Only SymbolTrack inputs can be chosen; the algorithm also filters its inputs down to
		// SymbolTrack.
		return new MultiSelectClassRestrictor(new Class[] { SymbolTrack.class }, "Select symbol track");
	}

	public void setManager(WorkbenchManager manager) {
		this.manager = manager;
	}
	
	/**
	 * Set from ExtractSequenceFromTrackEditorAction.setContext and read back when the save step is
	 * built.
	 */
	void setSelection(TrackSelection<?> sel) {
		this.selection = sel;
	}

	TrackSelection<?> getSelection() {
		return selection;
	}

}
