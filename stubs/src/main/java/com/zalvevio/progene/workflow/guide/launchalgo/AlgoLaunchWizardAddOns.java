// Stand-in for the workbench's AlgoLaunchWizardAddOns: keeps the add-on provider of the tool launch wizard.
package com.zalvevio.progene.workflow.guide.launchalgo;

public final class AlgoLaunchWizardAddOns {
    private static AlgoLaunchWizardAddOnProvider provider;

    private AlgoLaunchWizardAddOns() {
    }

    public static synchronized void setAddOnProvider(AlgoLaunchWizardAddOnProvider newProvider) {
        provider = newProvider;
    }

    /** The registered provider; null when none is. */
    public static synchronized AlgoLaunchWizardAddOnProvider getAddOnProvider() {
        return provider;
    }
}
