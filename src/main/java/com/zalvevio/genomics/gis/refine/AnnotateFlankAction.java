/*
 * Registers a menu action in the variant annotation group that runs AnnotateFlankAlgo on a single
 * variant track, using a reference sequence track chosen in the wizard. The framework calls
 * createRestrictor to limit the main input and getFirstStep to build the step that collects the
 * reference track and flanking size. It calls createAlgo to get the algorithm that runs with those
 * parameters. The other overrides supply the menu location, icon, tooltip, help ID, aliases and
 * the key the action is registered under.
 */
package com.zalvevio.genomics.gis.refine;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.actions.framework.AliasProvider;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.algo.annotatewithflanking.AnnotateWithFlankingSequenceParameters;
import com.zalvevio.genomics.base.gis.refine.impl.AnnotateFlankAlgo;

import java.util.Collection;
import java.util.Collections;

public class AnnotateFlankAction extends RemoteAlgoAction implements AliasProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Public constant naming the plugin group; nothing in this class reads it.
	 */
	public static final String PLUGIN_GROUP = "genomics";

	/**
	 * Alternative names held in an immutable one-element set, so callers of getAliases cannot
	 * change them.
	 */
	private static final Collection<String> ALIASES = Collections.singleton("Add Flanking Sequence");
	
	@Override
	protected String getHelpPropertyID() {
		return "FlankingRegion";
	}

	@Override
	protected void addToActionGroup() {
		
		// Finds the variant annotation group by its fully qualified ID string and adds this action
		// to it; the string must match the group's registered ID exactly.
		getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.VariantAnnotationActionGroup").addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new AnnotateFlankAlgo(getManager());
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters,ClcWizardStepModel nextStep) {

		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		// The builder starts from the default parameters, and the steps prepended to it are
		// chained in front of nextStep.
		WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep, new String[0]);
		
		WizardStepBuilder referenceStepBuilder = builder.prependStep("sequence_track", "Reference sequence");
		WizardState state = referenceStepBuilder.getState();
		// Typed view over the step's own parameter set, so symbol_source and flanking_size below
		// address the values this wizard state edits.
		AnnotateWithFlankingSequenceParameters p = new AnnotateWithFlankingSequenceParameters(state.getParameters());
		
		WizardGroupBuilder overlapTrackGroup = referenceStepBuilder.appendGroup("Select a reference sequence track");
		
		// Restrictor for the symbol_source key, built from the input objects the wizard state
		// already holds, so the browser offers only matching tracks.
		MultiSelectRestrictor overlapTrackRestrictor = new MultiSelectKeyBasedRestrictor(p.symbol_source).getInputObjectsFrom(state);
		overlapTrackGroup.appendWidget(( wcf.browsers(state).restricted(p.symbol_source,overlapTrackRestrictor)));
		// Makes the reference track required; the step cannot be completed with none chosen.
		overlapTrackGroup.addConstraint(wcf.constraints(state).mandatory(p.symbol_source));
		
		WizardGroupBuilder flankingSizeGroup = referenceStepBuilder.appendGroup("Flanking size");
		flankingSizeGroup.appendWidget((wcf.fields(state).forKey(p.flanking_size)));
		
		// Head of the chain: the prepended reference step, followed by nextStep.
		return builder.getFirstStep();
	}
	
	@Override
	public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
		// The main input is one variant track, the track that receives the flanking annotation.
		return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
	}

	
	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/flanking_sequence");
	}
	
	@Override
	public int getPreferredMenuLocation() {
		return 8;
	}

	@Override
	public String getToolTip() {
		return "Add flanking sequence to a variant track";
	}

	@Override
	public String getName() {
		return "Annotate with Flanking Sequences";
	}
	
	public Collection<String> getAliases(){
		return ALIASES;
	}

	@Override
	public String getClassKey() {
		// Key taken from the shared public key table, so other code can name this action by the
		// same constant.
		return PublicActionKeys.ANNOTATE_WITH_FLANKING_SEQUENCE;
	}

}
