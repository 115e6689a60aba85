// Stand-in for the workbench's ClcWizardModel: one open wizard, its steps and what it works on.
package com.zalvevio.api.free.wizard.dynamic;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.workbench.WorkbenchManager;

public class ClcWizardModel {
    private final WorkbenchManager manager;
    private final ClcWizardStepModel firstStep;
    private final AlgoParameters parameters;
    private final ClcObject[] selectedObjects;
    private ClcWizardStepModel currentStep;

    public ClcWizardModel(WorkbenchManager manager, ClcWizardStepModel firstStep, AlgoParameters parameters, ClcObject[] selectedObjects) {
        this.manager = manager;
        this.firstStep = firstStep;
        this.parameters = parameters;
        this.selectedObjects = selectedObjects;
        this.currentStep = firstStep;
    }

    public WorkbenchManager getManager() {
        return manager;
    }

    public ClcWizardStepModel getFirstStep() {
        return firstStep;
    }

    public ClcWizardStepModel getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(ClcWizardStepModel step) {
        this.currentStep = step;
        step.enter(this);
    }

    public AlgoParameters getParameters() {
        return parameters;
    }

    /** The selected input objects, or null when the wizard does not know them. */
    public ClcObject[] getSelectedObjects() {
        return selectedObjects;
    }
}
