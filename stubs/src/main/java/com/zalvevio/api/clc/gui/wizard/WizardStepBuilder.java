// Stand-in for the workbench's WizardStepBuilder: adds groups and constraints to a wizard step.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;

public class WizardStepBuilder {
    private final AlgoWizardStepModel step;
    private final WizardState state;

    WizardStepBuilder(AlgoWizardStepModel step) {
        this.step = step;
        this.state = new WizardState(step.getParameters(), step);
    }

    AlgoWizardStepModel getStep() {
        return step;
    }

    public WizardState getState() {
        return state;
    }

    public WizardGroupBuilder appendGroup(String title) {
        return new WizardGroupBuilder(step, step.addGroup(title));
    }

    public WizardStepBuilder append(WizardStepAppender appender, WizardContentsFactory wcf) {
        appender.append(this, wcf);
        return this;
    }

    public void addConstraint(WizardConstraint constraint) {
        step.addConstraint(constraint);
    }
}
