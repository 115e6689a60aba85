// Stand-in for the workbench's consensus extraction action parts: the icon, the parameter steps and the result step.
package com.zalvevio.wb.actions.consensussequenceextraction;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.gui.icon.ClcIcon;
import com.zalvevio.api.free.gui.icon.DefaultClcIcon;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.base.algo.consensussequenceextraction.ExtractConsensusSequenceAlgo;

public abstract class ExtractConsensusSequenceActionDelegate {
    public static ClcIcon createIcon() {
        return new DefaultClcIcon("actions/extract_consensus");
    }

    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        ExtractConsensusSequenceAlgo.ExtractConsensusSequenceParameters p = new ExtractConsensusSequenceAlgo.ExtractConsensusSequenceParameters(parameters);
        return WizardFacade.getInstance().createDefaultParameterSteps(p.createKeyChecker(WorkbenchManager.getSharedInstance()), p.getKeyObjects(), nextStep);
    }

    public AlgoSaveWizardStepModel getAlgoSaveWizardStepModel(AlgoParameters parameters, WorkbenchManager manager) {
        ExtractConsensusSequenceAlgo.ExtractConsensusSequenceParameters p = new ExtractConsensusSequenceAlgo.ExtractConsensusSequenceParameters(parameters);
        return WizardFacade.getInstance().createDefaultSaveStepModel(p.createKeyChecker(manager), p.getKeyObjects());
    }
}
