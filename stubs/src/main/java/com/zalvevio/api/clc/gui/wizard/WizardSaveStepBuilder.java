// Stand-in for the workbench's WizardSaveStepBuilder: builds the result handling step.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;

public class WizardSaveStepBuilder extends WizardGroupBuilder {
    private final AlgoSaveWizardStepModel step;
    private final WizardState state;

    WizardSaveStepBuilder(AlgoSaveWizardStepModel step) {
        super(step, step.addGroup("Output options"));
        this.step = step;
        this.state = new WizardState(step.getParameters(), step);
    }

    public WizardState getState() {
        return state;
    }

    public AlgoSaveWizardStepModel finish() {
        return step;
    }
}
