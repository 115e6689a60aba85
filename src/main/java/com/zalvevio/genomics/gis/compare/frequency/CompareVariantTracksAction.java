/*
 * Registers a remotely runnable action in the compare action group that runs
 * CompareVariantTracksAlgo on a group of variant tracks. The selection step takes only variant
 * tracks and can't be finished until at least one is picked. getFirstStep prepends one step whose
 * field writes the frequency threshold into a CompareVariantTracksParameters wrapper over the
 * wizard state, which the algorithm receives. Batch execution is switched off for this action.
 */
package com.zalvevio.genomics.gis.compare.frequency;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.MinElementCountDoneConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.comparevariantswithingroup.CompareVariantTracksParameters;
import com.zalvevio.genomics.base.gis.compare.frequency.CompareVariantTracksAlgo;

import java.util.Arrays;
import java.util.Collection;

public class CompareVariantTracksAction extends RemoteAlgoAction implements AliasProvider {
	private static final long serialVersionUID = 1L;

	public final static String PLUGIN_GROUP = "genomics";

	/**
	 * Two search aliases; Arrays.asList returns a fixed-size list, so adding or removing entries
	 * throws.
	 */
	private static final Collection<String> ALIASES = Arrays.asList("Compare Variants within group", "Compare shared variants within a group of samples");

	@Override
	public String getClassKey() {
		return PublicActionKeys.COMPARE_VARIANTS_WITHIN_GROUP;

	}

	@Override
	protected void addToActionGroup() {
		// Registers in the same compare group as the Fisher exact test action, found by its string
		// key.
		getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.CompareActionGroup").addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new CompareVariantTracksAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// Starts from the shared variant-track restrictor and lets the user press Done only once
		// the selection holds at least one element, so an empty selection never reaches the
		// algorithm.
		return MultiSelectTrackRestrictor.getVariantTracksRestrictor().allowDoneWhen(new MinElementCountDoneConstraint(1));
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();

		WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep);
		WizardStepBuilder referenceStepBuilder = builder.prependStep("threshold", "Set frequency threshold");
		WizardState state = referenceStepBuilder.getState();

		// Parameters are backed by the wizard state, so the threshold entered below becomes the
		// value the algorithm reads.
		CompareVariantTracksParameters p = new CompareVariantTracksParameters(state.getParameters());

		WizardGroupBuilder thresholdGroup = referenceStepBuilder.appendGroup("Set the frequency threshold for which variants to include");
		// The widget type comes from the key itself via forKey, so the field's validation follows
		// p.threshold's definition.
		thresholdGroup.appendWidget(wcf.fields(state).forKey(p.threshold));

		return builder.getFirstStep();
	}

	@Override
	protected String getHelpPropertyID() {
		return "CompareTracksAction";
	}

	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/common_variations");
	}

	@Override
	public String getName() {
		return "Identify Shared Variants";
	}

	@Override
	public Collection<String> getAliases() {
		return ALIASES;
	}

	@Override
	public String getToolTip() {
		return "Create Track of Common Variants from a Group of Variant Tracks";
	}

	@Override
	protected boolean canDoBatchExecution() {
		return false;
	}
}
