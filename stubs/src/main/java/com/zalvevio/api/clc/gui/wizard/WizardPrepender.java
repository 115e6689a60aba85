// Stand-in for the workbench's WizardPrepender: puts steps in front of a wizard.
package com.zalvevio.api.clc.gui.wizard;

public interface WizardPrepender {
    void prepend(WizardBuilder builder, WizardContentsFactory wcf);
}
