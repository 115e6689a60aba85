/*
 * Puts the extract-from-selection algorithm action onto a track editor's canvas for read-mapping
 * tracks. setContext records which object owns the current selection: the track list in a
 * TrackListEditor, or the track itself in a SingleTrackEditor. It enables the action only when
 * that selection has a region. The recorded object is passed, together with the inherited track,
 * as the algorithm's input. The wizard dialog is also given a minimum height. setContext must run
 * before the inputs are read, and cleanup clears the recorded object.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.clc.plugins.editors.graphics.gis.SingleTrackEditor;
import com.zalvevio.api.clc.plugins.editors.graphics.gis.TrackListEditor;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.editors.framework.Editor;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardDialog;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.actions.extractfromselectiontrack.ExtractFromSelectionTrackAction;

import java.awt.Dimension;
import java.security.InvalidParameterException;

/**
 * Track action that runs extraction from the current selection of a reads
 * track.
 */
public class ExtractFromSelectionTrackCanvasAction extends AbstractTrackAlgoAction {

	public static final String PLUGIN_GROUP = "genomics";

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the object whose selection is used; it is null before setContext and after cleanup.
	 */
	private ClcObject selectionClcObject;

	public ExtractFromSelectionTrackCanvasAction() {
		super(new ExtractFromSelectionTrackAction());
	}

	/**
	 * The cast works because the constructor always wraps an ExtractFromSelectionTrackAction.
	 */
	@Override
	protected void setWrappedManager(WorkbenchManager manager) {
		((ExtractFromSelectionTrackAction) algoAction).setManager(manager);
	}

	public TrackSpec getTrackSpec() {
		// Limits the track choice to MatchTrack tracks.
		return new TypeTrackSpec("Select reads track", MatchTrack.class);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Clearing this drops the reference to the track list or track after the action is done
		// with it.
		selectionClcObject = null;
	}

	@Override
	public void setContext(Editor ed, Track<?> t) {
		super.setContext(ed, t);
		TrackSelection<?> sel;
		// In a track list the selection belongs to the list as a whole, so the list becomes the
		// selection object.
		if (ed instanceof TrackListEditor) {
			TrackList tl = ((TrackListEditor) ed).getTrackList();
			selectionClcObject = tl;
			sel = tl.getSelection();
		} else if (ed instanceof SingleTrackEditor) {
			// In a single-track editor the editor's own track, not the t argument, supplies both
			// the object and the selection.
			Track<?> inTrack = ((SingleTrackEditor) ed).getTrack();
			selectionClcObject = inTrack;
			sel = inTrack.getSelection();
		} else
			throw new InvalidParameterException("Can only be called from TrackListEditor or SingleTrackEditor");
		// enable only when there is a selected region
		setEnabled(sel.getRegion() != null);
	}

	@Override
	protected ClcObject[] getInputObjectsFromAction() {
		// The input order is fixed: the inherited track first, then the object that owns the
		// selection.
		return new ClcObject[] { track, selectionClcObject };
	}

	@Override
	protected String getHelpPropertyID() {
		return "ExtractFromSelectionTracks";
	}

	@Override
	protected ClcWizardDialog createWizardDialog(ClcWizardModel wizModel) {
		// The base class builds the dialog; here only its height is changed, and the width is
		// kept.
		ClcWizardDialog wizard = super.createWizardDialog(wizModel);
		Dimension size = wizard.getSize();
		// For example, a dialog built 500 pixels tall is resized to 660, while one 700 pixels tall
		// is left alone.
		if (size.getHeight() < MINIMUM_HEIGHT) {
			// Enforce a minimum wizard height
			wizard.setSize((int) size.getWidth(), MINIMUM_HEIGHT);
		}
		return wizard;
	}

	/**
	 * The minimum wizard height, in pixels, enforced by createWizardDialog.
	 */
	private static final int MINIMUM_HEIGHT = 660;
}
