/*
 * Registers a remote tool in the track action group that merges variant tracks, and creates a
 * MergeVariantTracksAlgo when the tool runs. The input restrictor accepts only VariantTrack
 * objects that lie on the same genome, and sets no minimum count. The wizard's first step wraps
 * the given parameters in MergeVariantTracksParameters. Its key checker and key objects then drive
 * the default parameter steps, which end at the supplied nextStep.
 */
package com.zalvevio.genomics.gis.merge;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.gis.merge.MergeVariantTracksAlgo;
import com.zalvevio.genomics.base.gis.merge.MergeVariantTracksParameters;

public class MergeVariantTracksAction extends RemoteAlgoAction {
	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup(PublicActionGroupKeys.TRACK_ACTIONGROUP_KEY).addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new MergeVariantTracksAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
		// Only the class filter and the same-genome rule apply here; no type-matching or done
		// constraint is chained, unlike the annotation merge action.
		return new MultiSelectClassRestrictor(new Class[] { VariantTrack.class }, "Variant tracks")
				.allowAddWhen(SelectionAddConstraint.SAME_GENOME);
	}

	@Override
	public ClcWizardStepModel getFirstStep(final AlgoParameters parameters, final ClcWizardStepModel nextStep) {
		// The interpreter is built fresh on each call from the passed parameters, and the
		// generated parameter steps hand over to nextStep once they are finished.
		final AlgoParametersInterpreter p = new MergeVariantTracksParameters(parameters);
		return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(),
				nextStep);
	}

	@Override
	public String getName() {
		return "Merge Variant Tracks";
	}

	@Override
	public String getToolTip() {
		return "Merge multiple variant tracks. Duplicate variants can be merged and annotated.";
	}

	@Override
	public String getClassKey() {
		// The key is a fixed literal and does not follow the class name, so existing references to
		// this action depend on the string staying unchanged.
		return "merge_variant_tracks_Action";
	}

	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/merge_variant_tracks");
	}

	@Override
	public int getPreferredMenuLocation() {
		return 20;
	}

	@Override
	protected String getHelpPropertyID() {
		return "Merge_Variant_Tracks";
	}
}
