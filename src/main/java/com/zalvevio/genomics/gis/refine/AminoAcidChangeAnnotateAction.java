/*
 * Registers a remote tool in the functional action group that annotates a single variant track
 * with amino acid changes, using AminoAcidChangeAnnotateAlgo. getFirstStep prepends one parameters
 * step that holds four groups in a fixed order: reference tracks, HGVS compliance, gene flanking
 * and filtering. Each group helper wraps the step's wizard state parameters in
 * AminoAcidChangeAnnotateParameters to reach its keys. The save step is built separately, from the
 * first interpreter the algorithm reports for the parameters. An alias gives the tool a second
 * searchable name.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.gis.parameter.AminoAcidChangeAnnotateParameters;
import com.zalvevio.api.genomics.gis.actions.FunctionalActionGroup;
import com.zalvevio.genomics.base.gis.refine.impl.AminoAcidChangeAnnotateAlgo;

import java.util.Collection;
import java.util.Collections;

public class AminoAcidChangeAnnotateAction extends RemoteAlgoAction implements AliasProvider {

	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	public static final String CLASS_KEY = "AminoAcidChangeAnnotateAction";

	/**
	 * A singleton collection, shared by every call to getAliases.
	 */
	private final static Collection<String> ALIASES = Collections.singleton("Add information about amino acid changes");

	@Override
	protected void addToActionGroup() {
		getManager().getActionManager().findActionGroup(FunctionalActionGroup.ID).addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new AminoAcidChangeAnnotateAlgo(getManager());
	}

	@Override
	public ClcWizardStepModel getFirstStep(final AlgoParameters defaultAlgoParameters, final ClcWizardStepModel nextStep) {

		final WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		final WizardBuilder wizardBuilder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep, new String[] {});
		// Prepending puts the parameters step ahead of nextStep, and the four helpers below fill
		// it in the order the groups are displayed.
		final WizardStepBuilder step = wizardBuilder.prependStep("parameters", "Set parameters");
		appendTrackGroup(step, wcf);
		appendHgvsCompliantGroup(step, wcf);
		appendGeneFlankingGroup(step, wcf);
		appendFilteringGroup(step, wcf);

		// The first step returned is the prepended parameters step, which leads on to nextStep.
		return wizardBuilder.getFirstStep();
	}

	private void appendTrackGroup(final WizardStepBuilder step, final WizardContentsFactory wcf) {
		final WizardGroupBuilder group = step.appendGroup("References");
		final WizardState state = step.getState();
		final AminoAcidChangeAnnotateParameters p = new AminoAcidChangeAnnotateParameters(state.getParameters());

		// The CDS and sequence tracks get mandatory constraints. The transcript track gets none,
		// so it may be left empty.
		group.addConstraint(wcf.constraints(state).mandatory((Key) p.cdsTrack));
		// The track browsers only offer tracks allowed by their key, given the wizard's input objects
		final MultiSelectRestrictor parentCdsTrackRestrictor = new MultiSelectKeyBasedRestrictor(p.cdsTrack).getInputObjectsFrom(state);
		group.appendWidget(wcf.browsers(state).restricted(p.cdsTrack, parentCdsTrackRestrictor));

		// Built the same way as the CDS restrictor, from the transcript key and the wizard's input
		// objects.
		final MultiSelectRestrictor parentTranscriptTrackRestrictor = new MultiSelectKeyBasedRestrictor(p.transcriptTrack).getInputObjectsFrom(state);
		group.appendWidget(wcf.browsers(state).restricted(p.transcriptTrack, parentTranscriptTrackRestrictor));

		// The prioritized transcript uses the plain widget for its key rather than a restricted
		// track browser.
		group.appendWidget(wcf.widget(state, (Key) p.prioritizedTranscript));

		final MultiSelectRestrictor parentSequenceTrackRestrictor = new MultiSelectKeyBasedRestrictor(p.sequenceTrack).getInputObjectsFrom(state);
		group.addConstraint(wcf.constraints(state).mandatory((Key) p.sequenceTrack));
		group.appendWidget(wcf.browsers(state).restricted(p.sequenceTrack, parentSequenceTrackRestrictor));
	}

	private void appendHgvsCompliantGroup(final WizardStepBuilder step, final WizardContentsFactory wcf) {
		final WizardState state = step.getState();
		final AminoAcidChangeAnnotateParameters p = new AminoAcidChangeAnnotateParameters(state.getParameters());

		// The group title comes from the parameters object, so its text is defined there and not
		// in this class.
		final WizardGroupBuilder group = step.appendGroup(p.hgvsCompliance.getTitle());
		group.appendWidget(wcf.widget(state, (Key) p.outputHgvsCompliantVariantTrack));
	}

	private void appendGeneFlankingGroup(final WizardStepBuilder step, final WizardContentsFactory wcf) {
		final WizardState state = step.getState();
		final AminoAcidChangeAnnotateParameters p = new AminoAcidChangeAnnotateParameters(state.getParameters());

		final WizardGroupBuilder group = step.appendGroup(p.flankingGroup.getTitle());
		// Upstream and downstream flanking widgets appear in that order in the group.
		group.appendWidget(wcf.widget(state, (Key) p.upstreamFlankingBases));
		group.appendWidget(wcf.widget(state, (Key) p.downstreamFlankingBases));
	}

	private void appendFilteringGroup(final WizardStepBuilder step, final WizardContentsFactory wcf) {
		final WizardGroupBuilder group = step.appendGroup("Filtering and annotation");
		final WizardState state = step.getState();
		final AminoAcidChangeAnnotateParameters p = new AminoAcidChangeAnnotateParameters(state.getParameters());
		// The four widgets are added in a fixed order, which is also the order in which they are
		// displayed.
		group.appendWidget(wcf.widget(state, (Key) p.filterSynonymous));
		group.appendWidget(wcf.widget(state, (Key) p.filterEmptyCdsRegions));
		group.appendWidget(wcf.widget(state, (Key) p.useOneLetterCodon));
		group.appendWidget(wcf.widget(state, (Key) p.geneticCode));
	}

	@Override
	public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
		// Input is limited to one variant track.
		return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
	}


	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(final AlgoParameters parameters) {
		// A new algorithm is created only to ask for its interpreters, and just the first is used.
		// An empty interpreter collection would make next() throw NoSuchElementException, and the
		// cast requires that first element to be an AlgoParametersInterpreter.
		final AlgoParametersInterpreter interpreter = (AlgoParametersInterpreter) createAlgo().getInterpreters(parameters).iterator().next();
		return WizardFacade.getInstance().createDefaultSaveStepModel(interpreter.createKeyChecker(getManager()), interpreter.getKeyObjects());
	}

	@Override
	protected String getHelpPropertyID() {
		return "AminoAcidChangeAnnotateAction";
	}

	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/amino_acid");
	}

	@Override
	public int getPreferredMenuLocation() {
		return 10;
	}

	@Override
	public String getToolTip() {
		return "Annotates variants with amino acid changes and " +
				"creates a track for visual inspection of the amino acid changes.";
	}

	@Override
	public String getName() {
		return "Amino Acid Changes";
	}

	@Override
	public Collection<String> getAliases() {
		// The same immutable collection is returned on every call.
		return ALIASES;
	}

	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}
}
