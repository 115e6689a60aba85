// Stand-in for the workbench's ClcWizardStepModel: one step of a wizard, linked to the next.
package com.zalvevio.api.free.wizard.dynamic;

import com.zalvevio.api.free.algorithm.wizard.InputError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ClcWizardStepModel {
    private ClcWizardStepModel nextStep;
    private ClcWizardModel model;
    private ClcWizardStepView view;
    private final List<Runnable> changeListeners = new ArrayList<>();

    protected ClcWizardStepModel() {
        this(null);
    }

    protected ClcWizardStepModel(ClcWizardStepModel nextStep) {
        this.nextStep = nextStep;
    }

    public ClcWizardStepModel next() {
        return nextStep;
    }

    public void setNext(ClcWizardStepModel nextStep) {
        this.nextStep = nextStep;
    }

    public String getShortDescription() {
        return getUniqueStepID();
    }

    private String description;

    public String getDescription() {
        return description != null ? description : getShortDescription();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The wizard gives the step what it kept of it from an earlier run. */
    public void loadState(com.zalvevio.api.base.util.State state) {
    }

    public String getUniqueStepID() {
        return getClass().getName();
    }

    public boolean isCommitable() {
        return true;
    }

    protected void stepEntered() {
    }

    /** The wizard shows this step. */
    public void enter(ClcWizardModel model) {
        this.model = model;
        stepEntered();
    }

    public ClcWizardModel getModel() {
        return model;
    }

    public ClcWizardStepView getView() {
        return view;
    }

    public void setView(ClcWizardStepView view) {
        this.view = view;
    }

    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void fireModelChanged() {
        for (Runnable r : new ArrayList<>(changeListeners)) {
            r.run();
        }
    }

    /** What is wrong with the values of this step; empty when it can be finished. */
    public List<InputError> validate() {
        return Collections.emptyList();
    }
}
