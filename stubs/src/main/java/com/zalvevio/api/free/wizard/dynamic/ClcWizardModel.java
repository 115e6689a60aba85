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

    /** A wizard that gives its first step itself. */
    protected ClcWizardModel(WorkbenchManager manager) {
        this(manager, null, null, null);
    }

    /** A wizard that gives its first step itself, with its help page. */
    protected ClcWizardModel(WorkbenchManager manager, String helpSetName, String helpId) {
        this(manager, null, null, null);
    }

    private final java.util.List<ClcWizardListenerAdapter> listeners = new java.util.ArrayList<>();
    private boolean movingBackwards;

    /** The listener is told of each move between steps and of cancelling. */
    public void addListener(ClcWizardListenerAdapter listener) {
        listeners.add(listener);
    }

    /** True while the wizard goes back a step (the Previous button). */
    public boolean isMovingBackwards() {
        return movingBackwards;
    }

    /** The Previous button: shows the step again. */
    public void goBackTo(ClcWizardStepModel step) {
        movingBackwards = true;
        try {
            setCurrentStep(step);
        } finally {
            movingBackwards = false;
        }
    }

    /** The user cancels the wizard. */
    public void cancel() {
        for (ClcWizardListenerAdapter l : new java.util.ArrayList<>(listeners)) {
            l.userCancels();
        }
    }

    public WorkbenchManager getManager() {
        return manager;
    }

    protected ClcWizardStepModel getFirstStep() {
        return firstStep;
    }

    private boolean finishable = true;

    /** Whether the wizard's Finish button may be pressed. */
    public boolean isFinishable() {
        return finishable;
    }

    public void setFinishable(boolean finishable) {
        this.finishable = finishable;
    }

    public ClcWizardStepModel getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(ClcWizardStepModel step) {
        ClcWizardStepModel old = this.currentStep == step ? null : this.currentStep;
        this.currentStep = step;
        step.enter(this);
        for (ClcWizardListenerAdapter l : new java.util.ArrayList<>(listeners)) {
            l.currentStep(old, step);
        }
    }

    public String getDescription() {
        return "";
    }

    /** Whether Finish can be pressed after the steps walked so far. */
    public boolean isFinishable(com.zalvevio.api.free.datatypes.framework.history.ClcStack<ClcWizardStepModel> stepHistory) {
        return currentStep != null && currentStep.next() == null;
    }

    /** Finish was pressed. */
    public void finish() {
    }

    public AlgoParameters getParameters() {
        return parameters;
    }

    /** The selected input objects, or null when the wizard does not know them. */
    public ClcObject[] getSelectedObjects() {
        return selectedObjects;
    }
}
