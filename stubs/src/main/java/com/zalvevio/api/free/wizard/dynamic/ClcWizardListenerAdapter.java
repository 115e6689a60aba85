// Stand-in for the workbench's ClcWizardListenerAdapter: told when the wizard moves between steps or is cancelled; does nothing unless overridden.
package com.zalvevio.api.free.wizard.dynamic;

public class ClcWizardListenerAdapter {
    /** The wizard moved from the old step (null at the start) to the new one. */
    public void currentStep(ClcWizardStepModel oldStep, ClcWizardStepModel newStep) {
    }

    public void userCancels() {
    }
}
