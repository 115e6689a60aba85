/*
 * Provides the workbench tool that links variants to 3D protein structures. It adds itself to the
 * functional action group, creates the algorithm, and builds a parameter step that asks for a CDS
 * track, a sequence track and a genetic code. The main input is restricted to a single variant
 * track. Its static block registers three HTML handlers with ClcTable when the class loads, so
 * cells holding those result and match types render as links and respond to clicks.
 */
package com.zalvevio.genomics.actions.structureprediction;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.actions.ActionsKeys;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.gui.components.ClcTable;
import com.zalvevio.api.free.gui.components.MultiSelectKeyBasedRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectTrackRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.gis.actions.FunctionalActionGroup;
import com.zalvevio.genomics.base.algo.structureprediction.LinkVariantsToStructureAlgo;
import com.zalvevio.genomics.base.algo.structureprediction.LinkVariantsToStructureParameters;
import com.zalvevio.progene.base.algo.structureprediction.InteractingMoleculesPdbMatch;
import com.zalvevio.progene.base.algo.structureprediction.InteractingMoleculesResult;
import com.zalvevio.progene.base.algo.structureprediction.StructureBlastResult;

import org.slf4j.Logger;

public class LinkVariantsToStructureAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";
        
        static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.UserInterface, LinkVariantsToStructureAction.class.getSimpleName());
        
	static {
            // Each registration maps a value class to the handler that renders and handles cells
            // of that class; the two structure-prediction handlers cover the gene-level result and
            // each per-match row.
            ClcTable.registerCustomHtmlHandler(StructureBlastResult.class, new StructureBlastResultHandler());
            ClcTable.registerCustomHtmlHandler(InteractingMoleculesResult.class, new InteractingMoleculesResultHandler());
            ClcTable.registerCustomHtmlHandler(InteractingMoleculesPdbMatch.class, new InteractingMoleculesPdbMatchHandler());
	}

	protected void addToActionGroup() {
		// The action is placed in the group that is looked up by FunctionalActionGroup.ID in the
		// manager's action manager.
		getManager().getActionManager().findActionGroup(FunctionalActionGroup.ID).addAction(this);
	}

	@Override
	public Algo createAlgo() {
		// Each call returns a new algorithm bound to this action's manager.
		return new LinkVariantsToStructureAlgo(getManager());
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters defaultAlgoParameters, ClcWizardStepModel nextStep) {
		WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();
		WizardBuilder wizardBuilder = WizardFacade.getInstance().createWizardBuilder(defaultAlgoParameters, nextStep);
		// The parameter step is prepended, so it comes before nextStep. The three groups below
		// appear in the order they are appended: CDS track, sequence track, then filtering.
		WizardStepBuilder step = wizardBuilder.prependStep("parameters", "Set parameters");

		appendCdsTrackGroup(step, wcf);
		appendSequenceTrackGroup(step, wcf);
		appendFilteringGroup(step, wcf);
		return wizardBuilder.getFirstStep();
	}

	private void appendFilteringGroup(WizardStepBuilder step, WizardContentsFactory wcf) {
		WizardGroupBuilder group = step.appendGroup("Filtering and annotation");
		WizardState state = step.getState();
		// Each group wraps the step's shared parameters in its own view, so all widgets edit the
		// same underlying parameter set.
		LinkVariantsToStructureParameters p = new LinkVariantsToStructureParameters(state.getParameters());
		group.appendWidget(wcf.widget(state, p.geneticCode));
	}
        
	private void appendCdsTrackGroup(WizardStepBuilder step, WizardContentsFactory wcf) {
		WizardGroupBuilder group = step.appendGroup("Select CDS track");
		WizardState state = step.getState();
		LinkVariantsToStructureParameters p = new LinkVariantsToStructureParameters(state.getParameters());
                // The CDS track is mandatory, and the browser only offers objects that pass a
                // restrictor built from the wizard's input objects for that key.
                group.addConstraint(wcf.constraints(state).mandatory(p.cdsTrack));
		MultiSelectRestrictor parentTrackRestrictor = new MultiSelectKeyBasedRestrictor(p.cdsTrack).getInputObjectsFrom(state);
		group.appendWidget(wcf.browsers(state).restricted(p.cdsTrack, parentTrackRestrictor));
	}

	private void appendSequenceTrackGroup(WizardStepBuilder step, WizardContentsFactory wcf) {
		WizardGroupBuilder group = step.appendGroup("Select sequence track");
		WizardState state = step.getState();
		LinkVariantsToStructureParameters p = new LinkVariantsToStructureParameters(state.getParameters());
                // The sequence track uses the same mandatory-plus-restricted-browser pattern as
                // the CDS group, keyed on its own parameter.
                group.addConstraint(wcf.constraints(state).mandatory(p.sequenceTrack));
		MultiSelectRestrictor parentTrackRestrictor = new MultiSelectKeyBasedRestrictor(p.sequenceTrack).getInputObjectsFrom(state);
		group.appendWidget(wcf.browsers(state).restricted(p.sequenceTrack, parentTrackRestrictor));
	}

	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
		// The main input is limited by the single-variant-track restrictor; the warning receptor
		// is not used.
		return MultiSelectTrackRestrictor.getSingleVariantTrackRestrictor();
	}

	protected String getHelpPropertyID() {
		return "LinkVariantsToStructureAction";
	}

	public ClcIcon createIcon() {
		return new DefaultClcIcon("actions/variantsin3d");
	}

	public int getPreferredMenuLocation() {
		// This is the action's position value within its menu.
		return 50;
	}

	public String getToolTip() {
		return "Prepare 3D model and visualization of variant on protein structure";
	}

	@Override
	public String getName() {
		return "Link Variants to 3D Protein Structure";
	}

	@Override
	public String getClassKey() {
		// The action is identified by the shared key for this tool from ActionsKeys.
		return ActionsKeys.LINK_VARIANTS_TO_STRUCTURE_ACTIONKEY;
	}

}
