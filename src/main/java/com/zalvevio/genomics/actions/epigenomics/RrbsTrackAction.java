/*
 * Adds a bisulfite sequencing menu action that runs RrbsTrackAlgo on one reference genome track.
 * Its restrictor admits SymbolTrack objects, then asks RrbsTrackInputChecker for an error message
 * and shows any message as a warning. A selection is valid only with exactly one object. The
 * parameter and save wizard steps are both derived from RrbsTrackParameters wrapped around the
 * given AlgoParameters.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.bisulfitesequencing.algo.RrbsTrackAlgo;
import com.zalvevio.genomics.base.bisulfitesequencing.algo.RrbsTrackInputChecker;
import com.zalvevio.genomics.base.bisulfitesequencing.algo.RrbsTrackParameters;

public class RrbsTrackAction extends RemoteAlgoAction {

    public static final String PLUGIN_GROUP = "genomics";
    public static final long serialVersionUID = 1;
    /**
     * Returned by getClassKey as this action's key.
     */
    private static final String ID = "bisulfite_create_rrbs_track";

    @Override
    public String getClassKey() {
        return ID;
    }

    @Override
    public double getVersion() {
        return 0.1;
    }

    @Override
    public String getName() {
        return "Create RRBS-fragment Track";
    }

    @Override
    public String getHelpID() {
        return "Create_RRBS_fragment_Track";
    }

    @Override
    public String getToolTip() {
        return "Creates a track of fragments by digesting the reference genome.";
    }

    @Override
    public int getPreferredMenuLocation() {
        // Place in the bisulfite sequencing group, where the read mapping action uses 0.
        return 10;
    }

    @Override
    public boolean isInToolBar() {
        // Shown in the menu only, not on the toolbar.
        return false;
    }

    @Override
    public boolean isInMenu() {
        return true;
    }

    @Override
    protected void addToActionGroup() {
        // Joins the same bisulfite sequencing group as the read mapping action.
        this.getManager().getActionManager().findActionGroup(PublicActionGroupKeys.BISULFITE_SEQUENCING_ACTIONGROUP_KEY).addAction(this);
    }

    @Override
    public Algo createAlgo() {
        // Each call gives a new algorithm bound to the manager.
        return new RrbsTrackAlgo(super.getManager());
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/create_rrbs-fragment_track");
    }

    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
        // Only SymbolTrack objects pass the class check; the text is the selection hint.
        return new MultiSelectClassRestrictor(new Class[]{SymbolTrack.class}, "Select reference genome") {
            @Override
            public boolean canAddObject(final ClcObject[] currentSelectedObjects, final ClcObject candidateObject) {
                // A class mismatch is rejected here without the checker's warning.
                if (!super.canAddObject(currentSelectedObjects, candidateObject)) {
                    return false;
                }
                // The checker sees the current selection and the candidate; a null message means
                // the candidate is accepted.
                String errMsg = RrbsTrackInputChecker.checkAlgoInput(currentSelectedObjects, candidateObject);
                if (errMsg != null) {
                    // The message goes to the receptor passed into createRestrictor, so the user
                    // sees why the object was refused.
                    warningReceptor.showAddingWarning(errMsg);
                    return false;
                }
                return true;
            }

            @Override
            public boolean verifySelection(final ClcObject[] clcObjects) {
                // A null array or any count other than one fails; two selected tracks, for
                // example, give false even if each passed canAddObject.
                return (clcObjects != null && clcObjects.length == 1);
            }
        };
    }

    @Override
    public ClcWizardStepModel getFirstStep(final AlgoParameters parameters, final ClcWizardStepModel nextStep) {
        // The RRBS parameter interpreter supplies the key checker and the keys that define the
        // wizard pages.
        RrbsTrackParameters p = new RrbsTrackParameters(parameters);
        WizardFacade facade = WizardFacade.getInstance();
        // The generated pages hand over to nextStep when done.
        return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }



    @Override
    public AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(final AlgoParameters parameters) {
        // Uses the same parameters and checker as getFirstStep, so the save step matches the
        // wizard's keys.
        RrbsTrackParameters p = new RrbsTrackParameters(parameters);
        WizardFacade facade = WizardFacade.getInstance();
        // The facade builds the save step from the checker and key objects.
        return facade.createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }

}
