/*
 * Registers a remote tool in the track action group that merges feature tracks, and creates a
 * MergeAnnotationTracksAlgo to do the work when the tool runs. Its input restrictor accepts
 * FeatureTrack objects but turns away holders whose track matches the VARIATION feature type. A
 * track can be added only if it is on the same genome as the current selection and has the same
 * track type as the first selected track. Done stays blocked until at least two tracks are chosen.
 * The remaining overrides supply the menu text, tooltip, help ID, icon, class key and menu
 * position.
 */
package com.zalvevio.genomics.gis.merge;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.selection.MinElementCountDoneConstraint;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.spec.TypeTrackSpec;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.genomics.base.gis.merge.MergeAnnotationTracksAlgo;

public class MergeAnnotationTracksAction extends RemoteAlgoAction {
	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup(PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY).addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new MergeAnnotationTracksAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
		final String restrictorDescription = "Select annotation tracks";
		// The class restrictor admits only FeatureTrack inputs, and the override below narrows
		// this further for each selected structure.
		return new MultiSelectClassRestrictor(new Class[] { FeatureTrack.class }, restrictorDescription) {
			@Override
			public boolean persistenceStructureSelected(final PersistenceStructure persistenceStructure) {
				// A holder that satisfies this VARIATION spec returns false before the class check
				// runs, so tracks of that feature type cannot be picked even though they are
				// FeatureTrack instances.
				final TypeTrackSpec spec = new TypeTrackSpec("Select Variant track", FeatureTrackType.VARIATION);
				// Structures that are not ClcObjectHolder skip the type check and fall through to
				// the plain class check in super.
				if (persistenceStructure instanceof ClcObjectHolder) {
					if (spec.isSatisfied((ClcObjectHolder) persistenceStructure)) {
						return false;
					}
				}
				return super.persistenceStructureSelected(persistenceStructure);
			}
		}.allowAddWhen(SelectionAddConstraint.SAME_GENOME).allowAddWhen(new SelectionAddConstraint() {
			@Override
			public void check(final ClcObject[] inputObjects, final ClcObject[] currentSelectedObjects,
					final ClcObject candidateObject, final Target<String> errorMessages) {
				// The first track has nothing to compare against, so only the same-genome rule
				// applies to it. Each later candidate is compared with element 0 of the current
				// selection: with a gene track selected first, a candidate of another type writes
				// the error message and is not added.
				if (currentSelectedObjects != null && currentSelectedObjects.length > 0) {
					// The casts rely on the restrictor having already limited the selection to
					// track classes, and the spec's title is taken from the track type's
					// description.
					final TrackSpec spec = new TypeTrackSpec(
							((Track) currentSelectedObjects[0]).getTrackType().getDescription(),
							((Track) currentSelectedObjects[0]).getTrackType());
					if (!spec.isSatisfied((Track) candidateObject)) { // the candidate must have the same type as the first selected track
						errorMessages.put("Tracks must be of same annotation type");
					}
				}
			}
		}).allowDoneWhen(new MinElementCountDoneConstraint(2));
	}

	@Override
	protected String getHelpPropertyID() {
		return "MergeTracksAction";
	}

	@Override
	public String getName() {
		return "Merge Annotation Tracks";
	}

	@Override
	public String getToolTip() {
		return "Merge annotation tracks.<br /> Annotations of the same type that span the same region will be merged into a single annotation";
	}

	@Override
	public String getClassKey() {
		// The key is a fixed literal that matches the fully qualified class name, so renaming or
		// moving the class does not change it.
		return "com.zalvevio.genomics.gis.merge.MergeAnnotationTracksAction";
	}

	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/merge_two_tracks");
	}

	@Override
	public int getPreferredMenuLocation() {
		return 20;
	}
}
