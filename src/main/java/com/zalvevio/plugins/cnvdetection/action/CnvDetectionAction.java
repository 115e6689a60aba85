/*
 * Registers a workbench action that runs CnvDetectionAlgo on read mappings (MatchTrack objects)
 * and supplies its menu name, tooltip, icon, help ID and wizard. Both wizard methods wrap the
 * generic AlgoParameters in CnvDetectionParameters, and WizardFacade builds the default parameter
 * and save steps from that wrapper's key objects and key checker. The action joins the combined
 * variant detection group only when that group is found.
 */
package com.zalvevio.plugins.cnvdetection.action;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.framework.ActionGroup;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.actions.GenomicsActionKeys;
import com.zalvevio.plugins.cnvdetection.algo.CnvDetectionAlgo;
import com.zalvevio.plugins.cnvdetection.parameters.CnvDetectionParameters;

/**
 * Allows the user to select mapped reads and run the CLC CNV detection
 * plugin on them.
 */
public class CnvDetectionAction extends RemoteAlgoAction {

	private static final long serialVersionUID = 1L;

	public static final String          PLUGIN_GROUP          = "genomics";

	/**
	 * Icon resource path that createIcon passes to DefaultClcIcon.
	 */
	static final String                 ICON_PATH = "actions/cnv_detection5";

	static final int                    PREFERRED_MENU_LOCATION = 1000;

	/**
	 * Help topic ID that getHelpID returns.
	 */
	static final String 							HELP_ID = "Copy_Number_Variant_Detection";

	public String getClassKey() {
		return GenomicsActionKeys.CNV_ACTION_KEY;
	}
	
	// Places this action in the combined variant detection action group.
	/** {@inheritDoc} */
	protected void addToActionGroup() {
		ActionGroup ag = manager.getActionManager().findActionGroup( PublicActionGroupKeys.COMBINED_VARIANT_DETECTION_ACTIONGROUP_KEY );
		// If the combined variant detection group is not registered, the action is left out of
		// every group and no error is raised.
		if ( ag != null ) ag.addAction( this );
	}

	// Create the actual algorithm.
	/** {@inheritDoc} */
	public Algo createAlgo() {
		return new CnvDetectionAlgo( this.getManager() );
	}

	// Create an object restrictor for selecting read mappings.
	/** {@inheritDoc} */
	public MultiSelectRestrictor createRestrictor(WarningReceptor warningReceptor) {
		MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(new Class<?>[]{MatchTrack.class}, "Select read mappings");
		// The restrictor accepts only MatchTrack objects, and SINGLE_ELEMENT is set as the
		// constraint on when more objects may be added.
		restrictor.allowAddWhen( SelectionAddConstraint.SINGLE_ELEMENT );
				
		return restrictor;
	}

	// meta data for action.
	/** {@inheritDoc} */
	public String getName() {
		return "Copy Number Variant Detection (CNVs)";
	}

	public String getToolTip() {
		return "Detects copy number variations in targeted resequencing data";
	}
	
	public ClcIcon createIcon() {
		return new DefaultClcIcon(ICON_PATH);
	}
	
	public int getPreferredMenuLocation() {
		return PREFERRED_MENU_LOCATION;
	}

	/** {@inheritDoc} */
	public String getHelpID() {
		return HELP_ID;
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
		// The key objects of the wrapper become the widgets of the default parameter steps, and
		// those steps are chained so the wizard continues with nextStep.
		CnvDetectionParameters p = new CnvDetectionParameters(parameters);
		WizardFacade facade = WizardFacade.getInstance();
		return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
	}

	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
		CnvDetectionParameters p = new CnvDetectionParameters(parameters);
		WizardFacade facade = WizardFacade.getInstance();
		// The save step uses the same key objects and key checker as the parameter steps, so both
		// steps check the parameters the same way.
		return facade.createDefaultSaveStepModel(p.createKeyChecker(manager), p.getKeyObjects());
	}

}
