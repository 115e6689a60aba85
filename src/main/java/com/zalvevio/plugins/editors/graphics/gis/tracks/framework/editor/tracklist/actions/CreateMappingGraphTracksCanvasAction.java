/*
 * Offers CreateMappingGraphTracksAction from the track canvas, restricted to read tracks
 * (MatchTrack). It inherits the wrapping, insertion and wizard behaviour of
 * AbstractTrackAlgoAction.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.gis.graph.CreateMappingGraphTracksAction;

public class CreateMappingGraphTracksCanvasAction extends AbstractTrackAlgoAction
{

	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";

	/**
	 * The wrapped action is created once per canvas action, and the algorithms run from this
	 * canvas action come from it.
	 */
	public CreateMappingGraphTracksCanvasAction()
	{
		super( new CreateMappingGraphTracksAction() );
	}

	/** {@inheritDoc} */	
	protected void setWrappedManager(WorkbenchManager manager) {
		((CreateMappingGraphTracksAction)algoAction).setManager(manager);
		
	}


	// Restricts the input to a track
	/** {@inheritDoc} */
	public TrackSpec getTrackSpec()
	{
		// The track spec offers this action only for MatchTrack tracks.
		return new TypeTrackSpec( "Select reads track", MatchTrack.class );
	}
	
	
}
