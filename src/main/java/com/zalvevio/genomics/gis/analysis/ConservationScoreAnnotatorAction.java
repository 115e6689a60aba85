/*
 * Menu action that annotates a single variant track with scores taken from a chosen conservation
 * score track, running ConservationScoreAnnotatorAlgo. createRestrictor limits the input to one
 * variant track. getFirstStep then prepends a wizard step in which the user must pick a score
 * track on the same genome as the input. The chosen track is stored under key_parameter_track in
 * the wizard's parameters. The action registers itself in the variant annotation action group and
 * appears in menus but not on the toolbar.
 */
package com.zalvevio.genomics.gis.analysis;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.gis.parameter.ConservationScoreAnnotatorParams;
import com.zalvevio.genomics.base.gis.analysis.ConservationScoreAnnotatorAlgo;

import java.util.Collection;
import java.util.Collections;

/**
 * The ConservationScoreAnnotatorAction annotates a variant track with precalculated conservation scores.
 * 
 */
public class ConservationScoreAnnotatorAction extends RemoteAlgoAction implements AliasProvider {

	private static final long serialVersionUID = -3768395576602124034L;
	public static final String CLASS_KEY = "ConservationScoreAnnotatorAction";
	public static final String PLUGIN_GROUP = "genomics";
	/**
	 * Extra name returned by getAliases, next to the display name from getName.
	 */
	private static final Collection<String> ALIASES = Collections.singleton("Add Conservation scores");

	 @Override
	 public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {

		final WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		// The builder wraps the default parameters and continues with nextStep after any steps
		// prepended here.
		final WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep);

		// "cons_score" is the id of the prepended step, and the second argument is its visible
		// title.
		final WizardStepBuilder wizardStepBuilder = builder.prependStep("cons_score",
						"Select conservation score track");

		createWizardStep(wizardStepBuilder, wcf);
		// Returns the start of the built chain, so the score-track step comes before nextStep.
		return builder.getFirstStep();
	}

	private void createWizardStep(final WizardStepBuilder builder, final WizardContentsFactory wcf) {

		final WizardState state = builder.getState();
		// Typed view over the wizard state's parameters that gives access to key_parameter_track.
		final ConservationScoreAnnotatorParams p = new ConservationScoreAnnotatorParams(state.getParameters());

		final WizardGroupBuilder groupRef = builder.appendGroup("Select conservation score track");
		// The mandatory constraint blocks the step until a score track has been chosen.
		groupRef.addConstraint(wcf.constraints(state).mandatory(p.key_parameter_track));

		// The restrictor takes the wizard's input objects from the state. It only allows adding a
		// score track whose genome matches those inputs.
		final MultiSelectRestrictor consTrackRestrictor = new MultiSelectKeyBasedRestrictor(p.key_parameter_track)
						.getInputObjectsFrom(state)
						.allowAddWhen(SelectionAddConstraint.SAME_GENOME);

		groupRef.appendWidget(wcf.browsers(state).restricted(p.key_parameter_track, consTrackRestrictor));

	}

	@Override
	protected void addToActionGroup() {

		// Registration looks up the variant annotation group by its id and adds this action to it.
		getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.VariantAnnotationActionGroup").addAction(this);

	}

	@Override
	public Algo createAlgo() {
		final WorkbenchManager context = getManager();
		// The algorithm is created with the workbench manager as its context.
		return new ConservationScoreAnnotatorAlgo(context);
	}

	@Override
	public String[] getToolTipHtmlParagraphs() {
		return new String[] {"Add a precalculated conservation score to each variant."};
	}

	@Override
	protected String getHelpPropertyID() {
		return "ConservationScoreAnnotatorAction";
	}

	@Override
	public String getName() {
		return "Annotate with Conservation Scores";
	}

	@Override
	public Collection<String> getAliases() {
		return ALIASES;
	}

	public ClcIcon createIcon() {
		return new DefaultClcIcon("editors/alignment");
	}

	@Override
	public int getPreferredMenuLocation() {
		return 8;
	}

	@Override
	public double getVersion() {
		return 0.1;
	}

	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}

	@Override
	public final boolean isInMenu() {
		return true;
	}

	@Override
	public final boolean isInToolBar() {
		return false;
	}

	@Override
	public final MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
		// Input selection is limited to a single variant track.
		return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();

	}

	@Override
	public final String getHelpID() {
		return "Annotate_with_Conservation_Score";

	}

}
