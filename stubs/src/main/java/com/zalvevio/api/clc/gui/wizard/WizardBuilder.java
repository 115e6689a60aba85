// Stand-in for the workbench's WizardBuilder: builds the steps of a wizard in front of a given next step.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

import java.util.LinkedList;

public class WizardBuilder {
    private final AlgoParameters parameters;
    private final ClcWizardStepModel nextStep;
    private final LinkedList<AlgoWizardStepModel> steps = new LinkedList<>();

    WizardBuilder(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        this.parameters = parameters;
        this.nextStep = nextStep;
    }

    public WizardStepBuilder prependStep(String stepId, String title) {
        AlgoWizardStepModel step = new AlgoWizardStepModel(parameters, null);
        step.setTitle(stepId, title);
        steps.addFirst(step);
        return new WizardStepBuilder(step);
    }

    public void prepend(WizardPrepender prepender, WizardContentsFactory wcf) {
        prepender.prepend(this, wcf);
    }

    public ClcWizardStepModel getFirstStep() {
        ClcWizardStepModel next = nextStep;
        for (int i = steps.size() - 1; i >= 0; i--) {
            steps.get(i).setNext(next);
            next = steps.get(i);
        }
        return next;
    }
}
