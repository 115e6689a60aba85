/*
 * Adds a menu action that builds a GC content graph track from one selected SymbolTrack. The
 * restrictor lets only SymbolTrack objects be chosen, under the single-element add constraint.
 * getFirstStep puts a window size step ahead of the wizard pages that follow, and that step
 * accepts only odd values. createAlgo passes the workbench manager to
 * CreateGcContentsGraphTrackAlgo, which does the work with the chosen parameters. addToActionGroup
 * reads the inherited manager field directly, so the manager must be set, for example through
 * setManager, before the action is registered.
 */
package com.zalvevio.genomics.gis.graph;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardContentsFactory;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.clc.gui.wizard.WizardGroupBuilder;
import com.zalvevio.api.clc.gui.wizard.WizardStepBuilder;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.gis.imports.clcobject.CreateGcContentsGraphTrackAlgo;
import com.zalvevio.genomics.base.gis.imports.clcobject.CreateGcContentsGraphTrackParameters;

public class CreateGcContentsGraphTrackAction extends RemoteAlgoAction {
	private static final long serialVersionUID = 1;
	public static final String PLUGIN_GROUP = "genomics";
	/**
	 * Returned by getClassKey, so this string is the key the action is known by; it spells out the
	 * class's full name.
	 */
	public static final String ID = "com.zalvevio.genomics.gis.graph.CreateGcContentsGraphTrackAction";

	@Override
	public String getClassKey() {
        return ID;
	}

    /**
     * Writes the inherited manager field that addToActionGroup reads without a null check.
     */
    public void setManager(WorkbenchManager manager){
		this.manager = manager;
	}

	@Override
	public String getName() {
		return "Create GC Content Graph";
	}

    @Override
    public String getToolTip(){
        return "Create a graph track with the GC contents of that sequence";
    }

	@Override
	protected ClcIcon createIcon() {
		return new DefaultClcIcon("actions/graph_track");
	}

    @Override
    protected void addToActionGroup() {
        // Looks up the graph action group by its string key and adds this action; the lookup
        // result is used without a null check.
        manager.getActionManager().findActionGroup("com.zalvevio.api.genomics.gis.actions.GraphActionGroup").addAction(this);
    }

    @Override
	public Algo createAlgo() {
		return new CreateGcContentsGraphTrackAlgo(getManager());
	}

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor){
            // Accepts only SymbolTrack objects, with adding limited by
            // SelectionAddConstraint.SINGLE_ELEMENT; the text is the prompt shown in the chooser.
            return new MultiSelectClassRestrictor(new Class[]{SymbolTrack.class}, "Select genome")
                    .allowAddWhen(SelectionAddConstraint.SINGLE_ELEMENT);
     }
	
	@Override
	public ClcWizardStepModel getFirstStep(AlgoParameters algoParameters, ClcWizardStepModel nextStep) {	
        WizardContentsFactory wcf = WizardFacade.getInstance().getWizardContentsFactory();

        WizardBuilder builder = WizardFacade.getInstance().createWizardBuilder(algoParameters, nextStep);
		// prependStep puts this step before nextStep, so the window size is asked first and then
		// the wizard goes on to the following pages.
		WizardStepBuilder step = builder.prependStep("windowSize", "Set parameters");
		WizardGroupBuilder group = step.appendGroup("Window size");

        // Wraps the same algoParameters the builder edits, so the widget and the constraint both
        // act on the stored windowSize value.
        CreateGcContentsGraphTrackParameters p = new CreateGcContentsGraphTrackParameters(algoParameters);
		group.appendWidget(wcf.widget(step.getState(), p.windowSize));
		// Only odd window sizes pass: 101 is accepted, while 100 raises an error and blocks the
		// step.
		group.addConstraint(wcf.constraints(step.getState()).odd(p.windowSize));
		
		return builder.getFirstStep();
	}

	@Override
	protected String getHelpPropertyID() {
		return "CreateGcContentsGraphTrackAction";
	}
}
