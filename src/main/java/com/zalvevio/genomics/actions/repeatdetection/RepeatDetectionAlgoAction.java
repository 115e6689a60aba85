/*
 * An action that annotates a variant track with repeat and homopolymer information by running
 * RepeatDetectionAlgo. The input selection is limited to VariantTrack objects, and Done is allowed
 * only when exactly one is selected. The parameter wizard steps and the save step are both built
 * by WizardFacade from RepeatDetectionAlgoParameters, which wraps the shared AlgoParameters. Both
 * use the same key checker and key objects, so the settings shown match those that get saved. The
 * action registers itself under the variant annotation group, which it finds by its string
 * identifier.
 */
package com.zalvevio.genomics.actions.repeatdetection;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionDoneConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.repeatdetection.RepeatDetectionAlgo;
import com.zalvevio.genomics.base.algo.repeatdetection.RepeatDetectionAlgoParameters;

public class RepeatDetectionAlgoAction extends RemoteAlgoAction {
	
	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";
	public static final int PREFERRED_MENU_LOCATION = 18;
	/**
	 * The key that getClassKey returns to identify this action.
	 */
	public static final String CLASS_KEY = "anno_with_repeat_and_homopoly_info";

	@Override
	public String getName() {
		return "Annotate with Repeat and Homopolymer Information";
	}

	public double getVersion() {
		// Version number of the action, returned to the framework.
		return 1.1d;
	}

	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}

	public int getPreferredMenuLocation() {
		return PREFERRED_MENU_LOCATION;
	}

	@Override
	public String getHelpID() {
		return "Annotate_with_Repeat_Homopolymer_Information";
	}

	public String getToolTip() {
		return "Annotate variants in homopolymer and repeat regions";
	} 

	@Override
	protected void addToActionGroup() {
		// The group is looked up by its string identifier rather than through a static group
		// definition, and the action is added to whatever group that lookup returns.
		getManager().getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.VariantAnnotationActionGroup").addAction(this);
	}

	@Override
	public Algo createAlgo() {
		// A new algorithm instance is created on each call and receives the workbench manager.
		return new RepeatDetectionAlgo(getManager());
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// Only VariantTrack instances can be selected, and allowDoneWhen with SINGLE_ELEMENT
		// enables Done only when exactly one track is selected.
		return new MultiSelectClassRestrictor(new Class[] {VariantTrack.class}, "Select variant track")
		.allowDoneWhen(SelectionDoneConstraint.SINGLE_ELEMENT);
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		// Wraps the generic parameters in the typed parameter view, then builds the default
		// parameter steps from its key checker and key objects, with nextStep chained after them.
		RepeatDetectionAlgoParameters p = new RepeatDetectionAlgoParameters(parameters);
		return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
	}
	
	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
		RepeatDetectionAlgoParameters p = new RepeatDetectionAlgoParameters(parameters);
		// Uses the same key checker and key objects as getFirstStep, so the save step covers the
		// same parameters as the wizard steps.
		return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
	}
	
	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/annotate_repeat_regions");
	}
}
