/*
 * Copies the selected region of each input symbol track into a new Sequence, one output per track,
 * and posts each to the output handler. The selection comes from setTrackSelection and must be set
 * before calculate runs. A missing or empty region stands for the whole chromosome. When the
 * extract-annotations parameter is on and the selection belongs to a TrackList, features from the
 * list's feature tracks that overlap the region are clipped, shifted to the new sequence's
 * coordinates and added to every output. Progress is reported after each track, and the run can be
 * stopped between tracks.
 */
package com.zalvevio.plugins.editors.graphics.gis.tracks.framework.editor.tracklist.actions;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.AlgoHistoryTools;
import com.zalvevio.api.base.algorithm.CallableExecutor;
import com.zalvevio.api.base.algorithm.OutputHandler;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.resource.NonExclusive;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.session.FactoryManager;
import com.zalvevio.api.base.tools.SequenceTools;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.TrackList;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackCursor;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.selection.TrackSelection;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.Feature;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.region.Region;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.symbol.SymbolSource;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.datatypes.framework.permission.DefaultPermissionController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extract Sequence Track Algorithm. Copies the chosen selection range into a new
 * Sequence.
 */
@NonExclusive
class ExtractSequenceFromTrackAlgo extends Algo implements DefaultPermissionController {

	public ExtractSequenceFromTrackAlgo(ApplicationContext context) {
		super(context);
	}
	
	@Override
	public String getName() {
		return "Extract Sequence";
	}

	/**
	 * Read by calculate without a null check, so it must be set first.
	 */
	private TrackSelection<?> selection = null;

	public String getClassKey() {
		return "extract_sequence_from_track_algo";
	}

	/**
	 * Return the version of this algorithm
	 */
	public double getVersion() {
		// Returns the VERSION constant declared below.
		return VERSION;
	}

	/**
	 * The version of this algorithm
	 */
	private static final double VERSION = 1.0;

	/**
	 * Version UID of this algorithm
	 */
	public static long algoVersionUID = 5;
	
	@Override
	protected ExtractSequenceFromTrackAlgoParameters getInterpreter(AlgoParameters params) {
		// The interpreter gives typed access to the extract-annotations key stored in the raw
		// parameters.
		return new ExtractSequenceFromTrackAlgoParameters(params);
	}

	public void calculate(OutputHandler oh, CallableExecutor edtExecutor) throws AlgoException, InterruptedException {
		// The selection region
		Region selectionRegion = selection.getRegion();
		// A null or zero-size region means the whole chromosome. For a chromosome of length 5000,
		// the region becomes Region(0, 5000).
		if (selectionRegion == null || selectionRegion.getSize() == 0)
			selectionRegion = new Region(0, (int) selection.getChromosome().getLength());
		// The selection track
		ClcObject trackList = selection.getObject();

		// The start and end are taken from the outer bounds of the region's first and last
		// positions, so they span the whole region.
		int selectionStart = selectionRegion.getFirstPos().getMin();
		int selectionEnd = selectionRegion.getLastPos().getMax();
		// This is true only when the span equals the chromosome length. For a chromosome of length
		// 5000, that needs start 0 and end 5000.
		boolean entireSequence = (selectionEnd - selectionStart) == selection.getChromosome().getLength();

		Chromosome chromosome = selection.getChromosome();

		
		ExtractSequenceFromTrackAlgoParameters p = getInterpreter(getParameters());
		// Reads the extract-annotations value, which the key checker forces to false when the
		// selection is not on a track list.
		boolean extractFeats = p.extractAnnotations.get();
		
		// The feature list is computed once and added to every output sequence, so all sequences
		// carry the same clipped features.
		List<Feature> featuresToExtract = 
			extractFeats ? 
			getFeatures(selectionRegion, trackList, selectionStart, chromosome) : 
			Collections.emptyList();
			
		
		// Symbol tracks
		List<SymbolTrack> symbolTracks = getInputSymbolTracks();

		Activity activity = getActivity();
		// Tracks are processed in the order the input iterator yields them.
		for (int i = 0; i < symbolTracks.size(); i++) {
			SymbolTrack symbolTrack = symbolTracks.get(i);

			// The symbols are read from the selection's chromosome, so every track must have a
			// tracklet for that chromosome.
			SymbolSource symbolSource = symbolTrack.getTracklet(chromosome).asSymbolSource();
			SymbolSource subSequenceSource = SequenceTools.getSubSequence(symbolSource, selectionStart, selectionEnd);

			Sequence sequence = FactoryManager.getInstance().getSequenceFactory().createSequence(subSequenceSource);
			// The sequence edits up to endNoUndoBlock are grouped so that none of them is recorded
			// as an undoable step.
			sequence.startNoUndoBlock();
			// Only a full-length copy keeps the source's topology; any partial copy is marked
			// linear.
			if (entireSequence)
				sequence.setLinear(symbolSource.isLinear());
			else
				sequence.setLinear(true);

			// The start is shown one-based and the end as is. For example, start 99 and end 200
			// give "name selection (100..200)".
			sequence.setName(symbolTrack.getName() + " selection (" + (selectionStart + 1) + ".." + selectionEnd + ")");

			
			sequence.addFeatures(featuresToExtract);

			// Each output sequence gets its own history entry for this run.
			HistoryEntry historyEntry = AlgoHistoryTools.createEnrichedEntry(this);
			sequence.addHistory(historyEntry);
			sequence.endNoUndoBlock();

			oh.postOutputObjects(sequence, this);
			// Progress is reported as i out of the track count after the sequence is posted, and
			// checkStop can then end the run before the next track.
			activity.setProgress(i, symbolTracks.size());
			activity.checkStop();
		}
	}

	private List<SymbolTrack> getInputSymbolTracks() {
		List<SymbolTrack> symbolTracks = new ArrayList<>();
		// Inputs that are not SymbolTrack objects are skipped without any error.
		this.getInputObjectsIterator().forEachRemaining(x -> { if (x instanceof SymbolTrack) symbolTracks.add((SymbolTrack) x); });
		return symbolTracks;
	}

	/**
	 * Returns an empty list unless the selection's object is a TrackList. Every item of a
	 * FeatureTrack is cast to Feature.
	 */
	private static List<Feature> getFeatures(Region selectionRegion, ClcObject trackList, int selectionStart, Chromosome chromosome) {
		/** Compute intersecting feature regions */
		List<Feature> exact = new ArrayList<>();
		if (trackList instanceof TrackList) {
			TrackList tl = (TrackList) trackList;
			for (Track<?> track : tl) {
				if (track instanceof FeatureTrack) {
					// Only the tracklet for the selection's chromosome is scanned, walking the
					// cursor through all of its items.
					TrackCursor<?> cursor = track.getTracklet(chromosome).getCursor();
					while (cursor.hasNext()) {
						TrackItem<?> item = cursor.next();
						Feature feature = (Feature) item.get();
						Region featureRegion = feature.getRegion();

						// Features entirely outside the selection are skipped before any
						// intersection is built.
						if (!featureRegion.isIntersecting(selectionRegion))
							continue;

						// The null check guards the case where no intersection region is returned.
						Region selfRegion = featureRegion.getIntersection(selectionRegion);
						if (selfRegion != null) {

							// adjust to sequence location
							Region shiftedSelfRegion = selfRegion.getShifted(-selectionStart);

							// A feature copy carrying the clipped region is added, rather than the
							// feature itself.
							Feature exactFeature = feature.getFeatureWithRegion(shiftedSelfRegion);

							exact.add(exactFeature);
						}
					}
				}
			}
		}
		return exact;
	}

	/**
	 * Package-private; the wrapping action calls this from its createAlgo when it already holds a
	 * selection.
	 */
	void setTrackSelection(TrackSelection<?> sel) {
		this.selection = sel;
	}
	
}
