/*
 * Offers CreateGcContentsGraphTrackAction from the track canvas, restricted to sequence tracks
 * (SymbolTrack). It inherits the wrapping, insertion and wizard behaviour of
 * AbstractTrackAlgoAction.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.gis.graph.CreateGcContentsGraphTrackAction;

public class CreateGcContentsGraphTrackCanvasAction extends AbstractTrackAlgoAction
{

	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";

	public CreateGcContentsGraphTrackCanvasAction()
	{
		super( new CreateGcContentsGraphTrackAction() );
	}


	/**
	 * This shares the manager with the wrapped action through a cast, which holds because the
	 * constructor always passes a CreateGcContentsGraphTrackAction.
	 */
	protected void setWrappedManager(WorkbenchManager manager) {
		((CreateGcContentsGraphTrackAction)algoAction).setManager(manager);
		
	}


	// Restricts the input to a track
	/** {@inheritDoc} */
	public TrackSpec getTrackSpec()
	{
		// The track spec offers this action only for SymbolTrack tracks.
		return new TypeTrackSpec( "Select sequence track",SymbolTrack.class );
	}
	
	
}
