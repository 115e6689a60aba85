// Stand-in for the workbench's ClcWizardStepView: the panel of a wizard step.
package com.zalvevio.api.free.wizard.dynamic;

import javax.swing.JComponent;

public abstract class ClcWizardStepView {
    private final ClcWizardStepModel model;

    public ClcWizardStepView(ClcWizardStepModel model) {
        this.model = model;
    }

    public ClcWizardStepModel getModel() {
        return model;
    }

    public abstract JComponent getUI();

    /** Stores what the panel shows in the step's model; false keeps the wizard on this step. */
    public boolean commit() {
        return true;
    }

    public void updateUI() {
    }

    public void cleanup() {
    }
}
