/*
 * Adds a "Call Methylation Levels" action to the bisulfite sequencing group that creates a
 * CallMethylationLevelsAlgo. Input checking is delegated to
 * CallDifferentialMethylationInputRestrictor, which receives the wizard's warning receptor. The
 * parameter pages and the save step are both built by WizardFacade from a
 * CallMethylationLevelsParametersInterpreter wrapped around the given parameters, so they share
 * the same key checker and key objects. The menu position comes from the shared ActionConstants.
 */
package com.zalvevio.genomics.actions.epigenomics;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.actions.publickeys.PublicActionGroupKeys;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.algorithm.RemoteAlgoAction;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.genomics.base.bisulfitesequencing.algo.CallMethylationLevelsParametersInterpreter;
import com.zalvevio.api.genomics.epigenomics.CallDifferentialMethylationInputRestrictor;
import com.zalvevio.genomics.base.bisulfitesequencing.algo.CallMethylationLevelsAlgo;

public class CallDifferentialMethylationAlgoAction extends RemoteAlgoAction {

    /**
     * Returned by getClassKey as this action's key. Its text refers to calling methylation levels,
     * not to the class name.
     */
    private static final String ID = "bisulfite_call_methylation_levels";
    private static final long serialVersionUID = 1L;
    public static final String PLUGIN_GROUP = "genomics";

    @Override
    public String getClassKey() {
        return ID;
    }

    @Override
    protected void addToActionGroup() {
        getManager().getActionManager().findActionGroup(PublicActionGroupKeys.BISULFITE_SEQUENCING_ACTIONGROUP_KEY).addAction(this);
    }

    @Override
    public Algo createAlgo() {
        return new CallMethylationLevelsAlgo(manager);
    }

    @Override
    public int getPreferredMenuLocation() {
        // The order comes from shared constants: read mapping at 0, this action at 5 and RRBS
        // creation at 10.
        return ActionConstants.CALL_DIFFERENTIAL_METHYLATION_PREFERED_LOCATION;
    }

    @Override
    public MultiSelectRestrictor createRestrictor(AlgoAction.WarningReceptor warningReceptor) {
        // Unlike the class-based restrictors elsewhere in this package, this one is handed the
        // warningReceptor.
        return new CallDifferentialMethylationInputRestrictor(warningReceptor);
    }

    @Override
    public String getName() {
        return "Call Methylation Levels";
    }

    @Override
    protected ClcIcon createIcon() {
        return new DefaultClcIcon("actions/call_methylation_levels");
    }

    @Override
    public String getToolTip() {
        return "Compares methylation levels in multiple samples.";
    }

    @Override
    public String getHelpID() {
        return "Call_Methylation_Levels";
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        final CallMethylationLevelsParametersInterpreter p = new CallMethylationLevelsParametersInterpreter(parameters);
        final WizardFacade facade = WizardFacade.getInstance();
        // The checker and key list come from the same interpreter instance, and the generated
        // pages lead into nextStep.
        return facade.createDefaultParameterSteps(p.createKeyChecker(getManager()), p.getKeyObjects(), nextStep);
    }

    @Override
    public AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters) {
        final CallMethylationLevelsParametersInterpreter p = new CallMethylationLevelsParametersInterpreter(parameters);
        final WizardFacade facade = WizardFacade.getInstance();
        // Builds a new interpreter over the same parameters, so the save step sees the same keys
        // as the parameter pages.
        return facade.createDefaultSaveStepModel(p.createKeyChecker(getManager()), p.getKeyObjects());
    }
}
