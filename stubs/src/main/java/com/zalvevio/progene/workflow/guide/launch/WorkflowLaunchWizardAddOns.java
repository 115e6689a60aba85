// Stand-in for the workbench's WorkflowLaunchWizardAddOns: keeps the add-on provider of the workflow launch wizard.
package com.zalvevio.progene.workflow.guide.launch;

public final class WorkflowLaunchWizardAddOns {
    private static WorkflowLaunchWizardAddOnProvider provider;

    private WorkflowLaunchWizardAddOns() {
    }

    public static synchronized void setAddOnProvider(WorkflowLaunchWizardAddOnProvider newProvider) {
        provider = newProvider;
    }

    /** The registered provider; null when none is. */
    public static synchronized WorkflowLaunchWizardAddOnProvider getAddOnProvider() {
        return provider;
    }
}
