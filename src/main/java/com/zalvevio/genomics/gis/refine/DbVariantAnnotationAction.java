/*
 * Registers a menu action in the variant annotation group that runs DbVariantAnnotationAlgo on a
 * single variant track, using known-variant tracks chosen in the wizard. getFirstStep creates the
 * builder, prepends one step and hands that step builder to createWizardStep. The helper fills the
 * step with a track chooser, its mandatory constraint and an auto join checkbox, all bound to
 * DbVariantAnnotationParameters keys. createAlgo returns the algorithm that runs with the
 * resulting parameters. The other overrides give the names, icon, tooltip, help ID and class key.
 */
package com.zalvevio.genomics.gis.refine;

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
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.gis.parameter.DbVariantAnnotationParameters;
import com.zalvevio.genomics.base.gis.algo.dbcompare.DbVariantAnnotationAlgo;

import java.util.Arrays;
import java.util.Collection;

public class DbVariantAnnotationAction extends RemoteAlgoAction implements AliasProvider {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Plain literal key returned by getClassKey; it is not the class name, so renaming the class
	 * leaves it unchanged.
	 */
	public static final String ID = "DbVariationAnnotationAction";

	public static final String PLUGIN_GROUP = "genomics";
	
	/**
	 * Alternative search names in a fixed-size list from Arrays.asList, returned as is by
	 * getAliases.
	 */
	private static final Collection<String> ALIASES = 
	        Arrays.asList("Add Information from Variant Databases",
	                            "Add information from dbSNP",	                              
	                               "Add Information from 1000 Genomes Project",
		                           "Add Information from COSMIC",				                           
		                           "Add Information from ClinVar",		                           
                    "Add Information from HapMap",
                    "Add Information from Common dbSNP"
                    
                    );

	@Override
	public String getClassKey() {
		return ID;
	}

	@Override
	protected void addToActionGroup() {
		
		getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.VariantAnnotationActionGroup").addAction(this);
	}

	@Override
	public Algo createAlgo() {
		return new DbVariantAnnotationAlgo(manager);
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep, new String[0]);

		// The step is prepended, so it comes before nextStep in the chain returned below.
		WizardStepBuilder wizardStepBuilder = builder.prependStep("linkStep", "Set parameters");
		// Fills the new step with its groups and widgets before the chain is returned.
		createWizardStep(wizardStepBuilder, wcf);

		return builder.getFirstStep();
	}

	/**
	 * Adds two groups to the step: the known-variants track chooser and the auto join checkbox.
	 * The group builders are held in local variables, so the track group's widget and constraint
	 * are added after the checkbox group is created and still land in the track group.
	 */
	private void createWizardStep(WizardStepBuilder builder, WizardContentsFactory wcf) {
		WizardState state = builder.getState();

		DbVariantAnnotationParameters p = new DbVariantAnnotationParameters(state.getParameters());

		String internalName = "Known variants track";
		WizardGroupBuilder refTrackGroup = builder.appendGroup(internalName);

		// Candidates come from the input objects in the wizard state. Further tracks may be added
		// to the selection only under the SAME_GENOME add rule.
		MultiSelectRestrictor dbTrackRestrictor = new MultiSelectKeyBasedRestrictor(
				p.key_parameter_tracks).getInputObjectsFrom(state).allowAddWhen(
				SelectionAddConstraint.SAME_GENOME);
		
		WizardGroupBuilder checkBoxGroup = builder.appendGroup("Auto join");
		// Checkbox bound to the autoJoin key.
		checkBoxGroup.appendWidget((wcf.checkBoxes(state).forKey(p.autoJoin)));
		
		refTrackGroup.appendWidget((wcf.browsers(state).restricted(p.key_parameter_tracks,
				dbTrackRestrictor)));

		// A known-variant track selection is required before the step can be completed.
		refTrackGroup.addConstraint(wcf.constraints(state).mandatory(p.key_parameter_tracks));
	}

	@Override
	public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
		// The main input is one variant track, the track being annotated.
		return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
	}

	@Override
	protected String getHelpPropertyID() {
		return "DbVariantAnnotationAction";
	}

	@Override
	public String getName() {
		return "Annotate from Known Variants";
	}

	@Override
	public Collection<String> getAliases() {
		return ALIASES;
	}

	@Override
	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/database_variations");
	}

	@Override
	public String getToolTip() {
		return "Annotate a variant track based on whether or not the allelic variant of the input data is present in a track of known variants";
	}

}
