/*
 * Offers read extraction from a selection as a remote algorithm action that does not place itself
 * in any menu group. Callers create it through the public empty constructor and can supply the
 * manager afterwards through setManager. Input is limited to match tracks. Both the algorithm and
 * the wizard pages are built from the manager and from ExtractFromSelectionTrackParameters.
 */
package com.zalvevio.genomics.actions.extractfromselectiontrack;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.EmptyIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.algo.extractfromselectiontrack.ExtractFromSelectionTrackAlgo;
import com.zalvevio.genomics.base.algo.extractfromselectiontrack.ExtractFromSelectionTrackParameters;

public class ExtractFromSelectionTrackAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1;

    public static final String PLUGIN_GROUP = "genomics";

    public ExtractFromSelectionTrackAction() {
        // keep the public empty constructor
    }

    protected void addToActionGroup() {
        // do not add to any group
    }

    /**
     * Stores the manager in the inherited field, so an action built with the empty constructor can
     * be given one after construction.
     */
    public void setManager(WorkbenchManager manager) {
        this.manager = manager;
    }

    /**
     * Creates a new algorithm instance from the current manager each time it is called.
     */
    public Algo createAlgo() {
        return new ExtractFromSelectionTrackAlgo(this.getManager());
    }

    /**
     * Wraps the generic parameters in the selection-specific view and builds the default parameter
     * pages from its key objects, with nextStep following them.
     */
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        ExtractFromSelectionTrackParameters p = new ExtractFromSelectionTrackParameters(parameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(this.getManager()), p.getKeyObjects(), nextStep);
    }

    /**
     * Only MatchTrack objects pass this restriction; the string is the prompt text handed over
     * with it.
     */
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        return new MultiSelectClassRestrictor(new Class[]{MatchTrack.class}, "Select read mappings");
    }

    protected String getHelpPropertyID() {
        return "ExtractFromSelectionTracks";
    }

    /**
     * Uses the empty icon instance rather than an image resource.
     */
    public ClcIcon createIcon() {
        return EmptyIcon.getInstance();
    }

    public int getPreferredMenuLocation() {
        return 8;
    }

    public String getToolTip() {
        return "Extract reads in the selection";
    }

    public String getName() {
        return "Create Reads Track from Selection";
    }

    /**
     * The key is the fully qualified class name written out as a literal, so renaming or moving
     * the class leaves the key unchanged.
     */
    public String getClassKey() {
        return "com.zalvevio.genomics.actions.extractfromselectiontrack.ExtractFromSelectionTrackAction";
    }


}
