/*
 * Adds a menu action that builds graph tracks from one selected MatchTrack (a reads track). The
 * wizard step shows one checkbox per MappingStats value and needs at least one of them ticked.
 * createAlgo hands the workbench manager to CreateMappingGraphTracksAlgo, which creates the chosen
 * graphs. As in the GC content action, addToActionGroup reads the manager field directly, so
 * setManager or a similar call must run first.
 */
package com.zalvevio.genomics.gis.graph;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.gis.parameter.CreateMappingGraphTracksParameters;
import com.zalvevio.api.genomics.base.gis.parameter.MappingStats;
import com.zalvevio.genomics.base.gis.imports.clcobject.CreateMappingGraphTracksAlgo;

import java.util.Map;

public class CreateMappingGraphTracksAction extends RemoteAlgoAction {
	private static final long serialVersionUID = 1;
	public static final String PLUGIN_GROUP = "genomics";
	/**
	 * This string ends in "Track" while the class name ends in "Tracks"; getClassKey returns it,
	 * so editing it changes the key the action is registered under.
	 */
	public static final String ID = "com.zalvevio.genomics.gis.graph.CreateMappingGraphTrackAction";

	@Override
	public String getClassKey() {
        return ID;
	}

	@Override
	public String getName() {
		return "Create Mapping Graph";
	}

    @Override
    public String getToolTip(){
        return "Create read coverage paired end distance graphs from a mapping track";
    }

	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/graph_track");
	}

	@Override
	protected void addToActionGroup() {
        // Adds the action to the same graph action group as the GC content action, found by string
        // key and not null-checked.
        manager.getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.GraphActionGroup").addAction(this);
	}
	
	/**
	 * Sets the inherited manager field that addToActionGroup uses.
	 */
	public void setManager(WorkbenchManager manager){
		this.manager = manager;
	}

    @Override
	public Algo createAlgo() {
		return new CreateMappingGraphTracksAlgo(getManager());
	}

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor){
          // Only MatchTrack objects are offered, with adding limited by the single-element
          // constraint.
          return new MultiSelectClassRestrictor(new Class[]{MatchTrack.class}, "Select a reads track")
                  .allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
    }
	
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters algoParameters, ClcWizardStepModel nextStep) {
        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();

        WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(algoParameters, nextStep);
		WizardStepBuilder step = builder.prependStep("graphs", "Select graph tracks to create");
		WizardGroupBuilder group = step.appendGroup("Graph tracks");

        CreateMappingGraphTracksParameters p = new CreateMappingGraphTracksParameters(algoParameters);
        // Each MappingStats value maps to the BooleanKey that holds whether its graph track is
        // made.
        Map<MappingStats, BooleanKey> keyMap = p.getKeyMap();
        // Widgets follow the declaration order of MappingStats, not the map's order; a value
        // missing from keyMap would hand a null key to wcf.widget.
        for (MappingStats ms: MappingStats.values()) {
            group.appendWidget(wcf.widget(step.getState(), keyMap.get(ms)));
        }

        // All the checkboxes are checked as one group: if every one is unticked, the step reports
        // an error, and one ticked box is enough to pass. The empty array only sets the element
        // type for toArray.
        group.addConstraint(wcf.constraints(step.getState()).atLeastOneSelected(keyMap.values().toArray(new BooleanKey[0])));
		return builder.getFirstStep();
	}

	@Override
	protected String getHelpPropertyID() {
		return "CreateMappingGraphTracksAction";
	}
}
