/*
 * Puts the graph threshold algorithm action onto a track editor's canvas. It wraps a
 * GraphThresholdAction, forwards the workbench manager to it, and limits the track choice to graph
 * tracks.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.actions.graphthreshold.GraphThresholdAction;

public class GraphThresholdCanvasAction extends AbstractTrackAlgoAction {

	public static final String PLUGIN_GROUP = "genomics";

	private static final long serialVersionUID = 1L;

	public GraphThresholdCanvasAction() {
		super(new GraphThresholdAction());
	}

	/**
	 * The cast works because the constructor always wraps a GraphThresholdAction.
	 */
	@Override
	protected void setWrappedManager(WorkbenchManager manager) {
		((GraphThresholdAction) algoAction).setManager(manager);
	}

	public TrackSpec getTrackSpec() {
		// Only GraphTrack tracks pass, and the text is shown as the selection prompt.
		return new TypeTrackSpec("Select graph track", GraphTrack.class);
	}
	
}
