/*
 * Registers a remotely runnable action in the compare action group that runs
 * VariantsFisherExactAlgo on case tracks chosen in the standard selection step, then prepends a
 * wizard step for control tracks and P-value settings. createRestrictor decides which case tracks
 * can be picked. getFirstStep binds its widgets to the keys of a VariantsFisherExactParameters
 * wrapper over the wizard state, so the values entered there land in the parameters the algorithm
 * receives. The control-track browser takes its input objects from that same wizard state.
 */
package com.zalvevio.genomics.gis.compare.fisher;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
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
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.feature.FeatureTypes;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.fisherexacttest.VariantsFisherExactParameters;
import com.zalvevio.genomics.base.gis.compare.fisher.VariantsFisherExactAlgo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Action for running Variants Fisher Exact Test.
 */
public class VariantsFisherExactAction extends RemoteAlgoAction implements AliasProvider {
	
	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";
	
	/**
	 * Alternative search name exposed through AliasProvider; Collections.singleton gives an
	 * immutable one-element collection, so callers can't alter it.
	 */
	private static final Collection<String> ALIASES = Collections.singleton("Fisher Exact Test");

	@Override
	public String getClassKey() {
		return PublicActionKeys.FISHER_EXACT_TEST;
	}

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager()
		.findActionGroup("com.zalvevio.api.genomics.gis.actions.CompareActionGroup")
		.addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new VariantsFisherExactAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// Maps each accepted track class to its allowed subtypes: VariantTrack gets an empty set,
		// while FeatureTrack is limited to the VARIATION feature type.
		Map<Class<?>, Set<String>> typesAndSubTypes = new HashMap<Class<?>, Set<String>>();
		typesAndSubTypes.put(VariantTrack.class, Collections.<String>emptySet());
		typesAndSubTypes.put(FeatureTrack.class, new LinkedHashSet<String>(Arrays.asList(FeatureTypes.VARIATION)));
		// Both add-constraints are chained on the same restrictor, so a candidate is accepted only
		// if it shares the genome of the tracks already selected and also meets the
		// variation-subtype rule.
		MultiSelectClassRestrictor res = new MultiSelectClassRestrictor(typesAndSubTypes, "Select case tracks")
				.allowAddWhen(SelectionAddConstraint.SAME_GENOME)
				.allowAddWhen(SelectionAddConstraint.FEATURE_VARIATION_SUBTYPE);
		
		return res;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		
		WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep);
		// The step id "controlTracks" identifies the prepended step, which comes ahead of the
		// steps built from nextStep.
		WizardStepBuilder stepBuilder = builder.prependStep("controlTracks", "Select control tracks");
		WizardState state = stepBuilder.getState();
		
		// Wraps the state's parameters rather than a copy, so every widget bound through p's keys
		// writes the values the algorithm later reads.
		VariantsFisherExactParameters p = new VariantsFisherExactParameters(state.getParameters());

		WizardGroupBuilder controlTracks = stepBuilder.appendGroup("Select control tracks");
		// Restricts the browser for p.controlTracks and feeds it the input objects held in the
		// wizard state, so the offered control tracks are judged against the current case
		// selection.
		MultiSelectRestrictor trackRestrictor = 
				new MultiSelectKeyBasedRestrictor(p.controlTracks, "Select control variation tracks compatible with case variation tracks").getInputObjectsFrom(state);
		controlTracks.appendWidget(wcf.browsers(state).restricted(p.controlTracks, trackRestrictor));
		// Marks the control-track key mandatory, so the step can't be completed while it has no
		// value.
		controlTracks.addConstraint(wcf.constraints(state).mandatory((Key) p.controlTracks));
		
		// Correction choice and cut-off value share one group; both are written to parameter keys,
		// not checked here.
		WizardGroupBuilder cutoffThresholdGroup = stepBuilder.appendGroup("Set P-value cut-off");
		cutoffThresholdGroup.appendWidget(wcf.comboBoxes(state).forKey(p.correctPvalue));
		cutoffThresholdGroup.appendWidget(wcf.fields(state).forKey(p.cutoffThreshold));
		
		// Returns the head of the built chain, the prepended step, which then leads on to
		// nextStep.
		return builder.getFirstStep();
	}

	@Override
	protected String getHelpPropertyID() {
		return "IntersampleComparisonFisherExactTestAction";
	}

	@Override
	public String getName() {
		return "Identify Enriched Variants in Case vs Control Samples";
	}

	@Override
	public Collection<String> getAliases() {
		return ALIASES ;
	}

	@Override
	public String getToolTip() {
		return "Fisher Exact Test based on Case/Control Groups of Variant Tracks";
	}

	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/fisher");
	}

}
