/*
 * Offers consensus sequence extraction from the track canvas by wrapping
 * ExtractConsensusSequenceTrackSelectionAction. setContext passes the current selection to the
 * wrapped action: it takes the track list selection in a TrackListEditor, or else the track's own
 * selection for a MatchTrack. The action is enabled only for a non-empty selection whose region is
 * simple, and a short description explains why it is disabled. The save step is delegated to the
 * wrapped action, and the icon comes from ExtractConsensusSequenceActionDelegate.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.plugins.editors.graphics.gis.TrackListEditor;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.wb.actions.consensussequenceextraction.ExtractConsensusSequenceActionDelegate;

public class ExtractConsensusSequenceTrackCanvasAction extends AbstractTrackAlgoAction
{

	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";

	public ExtractConsensusSequenceTrackCanvasAction()
	{
		super( new ExtractConsensusSequenceTrackSelectionAction() );
	}

	public String getClassKey()
	{
		// Returns the fully qualified class name instead of the inherited key with the "_canvas"
		// suffix.
		return "com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions.ExtractConsensusSequenceTrackCanvasAction";
	}


	// Restricts the input to a track
	/** {@inheritDoc} */
	public TrackSpec getTrackSpec()
	{
		return new TypeTrackSpec( "Select reads track", MatchTrack.class );
	}

	/** {@inheritDoc} */
	protected void setWrappedManager(WorkbenchManager manager)
	{
		((ExtractConsensusSequenceTrackSelectionAction)algoAction).setManager(manager);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void setContext(Editor editor, Track<?> track)
	{
		// The base class stores the track and editor first, so they are recorded even when the
		// action is disabled below.
		super.setContext(editor, track);
		final TrackSelection<?> trackSelection;
		// In a TrackListEditor, the track list's selection is used even when the track has a
		// selection of its own.
		if (editor instanceof TrackListEditor)
		{
			trackSelection = ((TrackListEditor) editor).getTrackList().getSelection();
		}
		else if (track instanceof MatchTrack)
		{
			trackSelection = track.getSelection();
		}
		else
		{
			// For other cases, the action is disabled with an explanation, and the wrapped action
			// keeps whatever selection it had before.
			setEnabled(false);
			putValue(SHORT_DESCRIPTION, "Can only be called on match tracks");
			return;
		}
		((ExtractConsensusSequenceTrackSelectionAction) algoAction).setTrackSelection(trackSelection);
		// An empty selection disables the action with no message, a non-empty multi-interval
		// selection disables it and sets the message, and a non-empty simple selection enables it.
		setEnabled(!trackSelection.isEmpty()&&trackSelection.getRegion().isSimple());
		if (!trackSelection.isEmpty()&&!trackSelection.getRegion().isSimple())
			putValue(SHORT_DESCRIPTION, "Unavailable for complex multi-interval selections");
	}

	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
	{
		// The wrapped selection action builds the save step.
		return ((ExtractConsensusSequenceTrackSelectionAction) algoAction).getAlgoSaveWizardStepModel(parameters);
	}

	protected ClcIcon createIcon() {
		return ExtractConsensusSequenceActionDelegate.createIcon();
	}

	@Override
	protected final String getHelpPropertyID() {
		return "ExtractConsensus";
	}


}
