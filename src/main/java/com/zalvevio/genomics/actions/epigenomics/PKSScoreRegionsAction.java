/*
 * Registers a workbench action that applies a learned peak shape filter through
 * PKSScoreRegionsAlgo. It uses the same action group key, accepted input classes and same-genome
 * rule as the learn-filter action. The parameter wizard and the save step each wrap the given
 * AlgoParameters in a new PKSScoreRegionsInterpreter. Those two steps share state only through
 * that parameters object.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.selection.SelectionAddConstraint;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectClassRestrictor;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.genomics.base.algo.peakshape.PKSScoreRegionsAlgo;
import com.zalvevio.genomics.base.algo.peakshape.PKSScoreRegionsInterpreter;

/**
 * Action for calling the {@link com.zalvevio.genomics.base.algo.peakshape.PKSScoreRegionsAlgo} from the genomics
 * workbench
 */
public final class PKSScoreRegionsAction extends RemoteAlgoAction {

    private static final long serialVersionUID = 1L;
    /**
     * getClassKey returns this value as the action's key.
     */
    public static final String CLASSKEY = "pks-score-regions-action";
    public static final String PLUGIN_GROUP = "free";

    @Override
    public String getClassKey() {
        return CLASSKEY;
    }

    @Override
    protected void addToActionGroup() {
        // Joins the group registered under this literal key, shared with the learn-filter action.
        manager.getActionManager().findActionGroup("com.zalvevio.genomics.peakshape.PKSActionGroup").addAction(this);
    }

    @Override
    public Algo createAlgo() {
        // A new algorithm is made per call, tied to the action's manager.
        return new PKSScoreRegionsAlgo(manager);
    }

    @Override
    public String getHelpID() {
        return "Score_Regions";
    }

    @Override
    public String getName() {
        return "Score Regions";
    }

    @Override
    public String getToolTip() {
        return "Applies a peak shape filter to sequencing data to score regions";
    }

    @Override
    public double getVersion() {
        return 1.0;
    }

    @Override
    public ClcIcon createIcon() {
        return new DefaultClcIcon("actions/score_regions");
    }

    @Override
    public int getPreferredMenuLocation() {
        // Position in the peak shape menu; 21 against the learn-filter action's 10.
        return 21;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(final AlgoAction.WarningReceptor warningReceptor) {
        // Candidates must be instances of one of the ACCEPTED_INPUTS classes, the list the
        // learn-filter action also uses.
        MultiSelectClassRestrictor restrictor = new MultiSelectClassRestrictor(PKSActionGroup.ACCEPTED_INPUTS,
                "Select one or more read mapping.");
        // Objects from different genomes cannot be combined in one selection.
        restrictor.allowAddWhen(SelectionAddConstraint.SAME_GENOME);

        return restrictor;
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, final ClcWizardStepModel nextStep) {
        PKSScoreRegionsInterpreter p = new PKSScoreRegionsInterpreter(parameters);
        // The interpreter's key objects drive the generated parameter pages, checked by a key
        // checker for the manager, with nextStep following them.
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    protected AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        PKSScoreRegionsInterpreter p = new PKSScoreRegionsInterpreter(parameters);
        // Built from the same checker and key objects as getFirstStep, so saved settings line up
        // with the wizard's parameters.
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }
}
