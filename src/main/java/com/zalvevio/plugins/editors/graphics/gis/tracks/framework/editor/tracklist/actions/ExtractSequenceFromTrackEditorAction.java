/*
 * Shows the extract-sequence action on the canvas of a track editor and wraps an
 * ExtractSequenceFromTrackAction. setContext picks the selection and stores it in the wrapped
 * action, which later passes it to the algorithm. In a TrackListEditor the selection comes from
 * the track list; for a symbol track it comes from the track. Any other track disables the action.
 * The save step builds the parameter UI from an ExtractSequenceFromTrackAlgoParameters that holds
 * the same selection, so the annotations option is usable only for track lists.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyChecker;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardSaveStepBuilder;
import com.zalvevio.api.clc.plugins.editors.graphics.gis.TrackListEditor;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.Collection;

import javax.swing.Action;

public class ExtractSequenceFromTrackEditorAction extends AbstractTrackAlgoAction {

	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	public ExtractSequenceFromTrackEditorAction() {
		// getAction and setWrappedManager rely on this constructor argument being an
		// ExtractSequenceFromTrackAction.
		super(new ExtractSequenceFromTrackAction());
	}
	
	@Override
	public String getClassKey( ) {
		return "extract_sequence_from_track_editor_action";
	}
	
	@Override
	protected String getHelpPropertyID( ) {
		return "ExtractFromSelectionTracks";
	}

	public TrackSpec getTrackSpec( ) {
		// Limits the track choice to SymbolTrack tracks.
		return new TypeTrackSpec("Select symbol track", SymbolTrack.class);
	}

	/**
	 * Passes the manager on to the wrapped action.
	 */
	@Override
	protected void setWrappedManager( WorkbenchManager manager ) {
		// The manager is needed by the wrapped action's createAlgo, which builds the algorithm
		// with it.
		getAction().setManager(manager);
	}
	
	public String getToolTip( ) {
		return "Extracts the selected part of the track to a new sequence."; //$NON-NLS-1$
	}
	
	/**
	 * Picks the selection to extract from and disables the action for tracks
	 * that are not symbol tracks.
	 * 
	 * @param editor the editor context
	 */
	@Override
	public void setContext( Editor editor, Track<?> track ) {
		super.setContext(editor, track);
	
		// In a track list editor use the track list selection,
		// otherwise the selection of this track
		TrackSelection<?> sel;
		// The TrackListEditor check comes first, so a track list's selection is used whatever type
		// the given track has.
		if( editor instanceof TrackListEditor ) {
			sel = ((TrackListEditor)editor).getTrackList().getSelection();
		} else if( track instanceof SymbolTrack ) {
			sel = track.getSelection();
		} else {
			// The early return skips setSelection, so the wrapped action keeps any selection
			// stored by an earlier call.
			setEnabled(false);
			putValue(Action.SHORT_DESCRIPTION, "Can only be called on match tracks");
			return;
		}
		
		// The stored selection reaches the algorithm through createAlgo and the key checker
		// through getAlgoSaveWizardStepModel.
		getAction().setSelection(sel);
	}
	
	private ExtractSequenceFromTrackAction getAction( ) {
		// The cast holds because the constructor wraps an ExtractSequenceFromTrackAction.
		return (ExtractSequenceFromTrackAction)algoAction;
	}
	
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel( AlgoParameters parameters ) {
		final WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		final WizardFacade wf = WizardFacade.getInstance();
		// The empty array is passed as the builder's second argument.
		final WizardSaveStepBuilder builder = WizardFacade.getInstance().createSaveStepBuilder(parameters, new String[] {} );
		
		final ExtractSequenceFromTrackAlgoParameters interpreter = new ExtractSequenceFromTrackAlgoParameters(parameters);
		// The selection must be set before createKeyChecker is used, so that the annotations
		// option is checked against the current selection.
		interpreter.setSelection(getAction().getSelection());
    
		// The workbench manager is passed as the application context for the default checker.
		final KeyChecker checker = interpreter.createKeyChecker( manager );
		final Collection<Key<?>> keys = interpreter.getKeyObjects();
    
		// The UI is built from the same checker and keys that the constraint below uses, so what
		// is shown and what is checked stay consistent.
		builder.append( wf.createDefaultGroupAppender( checker, keys ), builder.getState(), wcf );	

		// add constraint
		builder.addConstraint( wcf.constraints(builder.getState()).asSpecified( checker, keys ) );
    
		// finish
		return builder.finish();
	}
	


}
