/*
 * Registers a wizard-driven action that runs DetectAndRefineFusionGenesAlgo and places it in the
 * RNA-seq analysis action group. The framework asks the action for a selection restrictor, then
 * for parameter steps and a save step. Both steps wrap the incoming AlgoParameters in a new
 * DetectAndRefineFusionGenesParameters and pass its key checker and key objects to WizardFacade,
 * so they work on the same set of keys. createAlgo builds the algorithm with the action's manager.
 */
package com.zalvevio.genomics.actions.fusion;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.NucleotideSequenceList;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.fusion.algo.DetectAndRefineFusionGenesAlgo;
import com.zalvevio.genomics.base.algo.fusion.algo.DetectAndRefineFusionGenesParameters;

public class DetectAndRefineFusionGenesAction extends RemoteAlgoAction
{
	private static final long serialVersionUID = 1L;
	public static final String PLUGIN_GROUP = "genomics";
	public static final String CLASS_KEY =	"detect_and_refine_fusion_genes";
	public static final int PREFERRED_MENU_LOCATION = 90;

	@Override
	public String getName() {
		return "Detect and Refine Fusion Genes";
	}

	public double getVersion() {
		return 1.5;
	}

	@Override
	public String getClassKey() {
		return CLASS_KEY;
	}

	@Override
	public int getPreferredMenuLocation() {
		return PREFERRED_MENU_LOCATION;
	}

	@Override
	protected void addToActionGroup() {
		// getManager() and the group it finds are used without null checks, so both must exist
		// when the framework calls this registration hook.
		this.getManager().getActionManager().findActionGroup(PublicActionGroupKeys.RNA_SEQ_ANALYSIS_ACTIONGROUP_KEY).addAction(this);
	}

	@Override
	public Algo createAlgo()
	{
		return new DetectAndRefineFusionGenesAlgo(this.getManager());
	}
	
	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
	{
		// NucleotideSequenceList is the only class in the accepted-class array; the second
		// argument is the text label handed to the restrictor.
		return new MultiSelectClassRestrictor(new Class[] {NucleotideSequenceList.class}, "Select Sequences");
	}
	
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep)
	{
		// A new parameters wrapper is built on every call, so nothing is carried over between
		// wizard openings.
		final DetectAndRefineFusionGenesParameters p = new DetectAndRefineFusionGenesParameters(defaultAlgoParameters);
		return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(this.getManager()), p.getKeyObjects(), nextStep);
	}

	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
	{
		final DetectAndRefineFusionGenesParameters p = new DetectAndRefineFusionGenesParameters(parameters);
		// Uses the same key checker and key list as getFirstStep, so the save step validates the
		// keys the user edited.
		return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(this.getManager()), p.getKeyObjects());
	}

	@Override
	protected ClcIcon createIcon()
	{
		return super.createIcon("actions/find_fusions");
	}

	@Override
	public String getHelpID()
	{
		return "Detect_Refine_Fusion_Genes";
	}

	@Override
	public String[] getToolTipHtmlParagraphs()
	{
		return new String[] { "Detect candidate fusion genes from a read mapping" };
	}

}
