/*
 * Registers the Identify Graph Threshold Areas action, which runs GraphThresholdAlgo on a selected
 * GraphTrack. The action is attached to a graph action group that is found by a literal key
 * string. Its parameter and save wizard steps are built through WizardFacade from an
 * IdentifyGraphThresholdAreasParameters view of the incoming AlgoParameters. setManager writes the
 * inherited manager field, and addToActionGroup reads that field directly, while the other methods
 * go through getManager().
 */
package com.zalvevio.genomics.actions.graphthreshold;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.algo.graphthreshold.IdentifyGraphThresholdAreasParameters;
import com.zalvevio.genomics.base.algo.graphthreshold.GraphThresholdAlgo;

public class GraphThresholdAction extends RemoteAlgoAction
{
	private static final long serialVersionUID = 1L;

	public static final String PLUGIN_GROUP = "genomics";

	public void setManager(WorkbenchManager manager) {
		// Overwrites the inherited field that addToActionGroup reads, so the manager stored here
		// decides which action manager receives the registration.
		this.manager = manager;
	}

	@Override
	public String getClassKey()
	{
		return PublicActionKeys.IDENITFY_GRAPH_THRESHOLD_AREAS;
	}

	@Override
	protected void addToActionGroup()
	{
		// The group is looked up by its full string key rather than a constant, and the result of
		// findActionGroup is used without a null check.
		manager.getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.GraphActionGroup").addAction(this);
	}

	@Override
	public Algo createAlgo()
	{
		return new GraphThresholdAlgo(getManager());
	}
	
	@Override
	public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor)
	{
		// Accepts only GraphTrack objects, and allowAddWhen(SINGLE_ELEMENT) limits the selection
		// to one element at a time.
		return new MultiSelectClassRestrictor(new Class[]{GraphTrack.class}, "Select graph track").allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
	}

	@Override
	public String getName() {
		return "Identify Graph Threshold Areas";
	}

	@Override
	public String getToolTip()
	{
		return "Identify parts of a graph that are within a given threshold";
	}

	@Override
	public int getPreferredMenuLocation() {
		return 8;
	}


	@Override
	protected String getHelpPropertyID()
	{
		return "GraphThreshold";
	}
	
	public ClcIcon createIcon() 
	{
		return new DefaultClcIcon("actions/graph_threshold_area");
	}

	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep)
	{
		WizardFacade facade = WizardFacade.getInstance();
		IdentifyGraphThresholdAreasParameters p = new IdentifyGraphThresholdAreasParameters(parameters);
		// The key checker and key objects come from the same wrapper, so validation matches the
		// keys shown in the steps.
		return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
	}

	@Override
	protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters)
	{
		WizardFacade facade = WizardFacade.getInstance();		
		IdentifyGraphThresholdAreasParameters p = new IdentifyGraphThresholdAreasParameters(parameters);
		return facade.createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
	}
}
