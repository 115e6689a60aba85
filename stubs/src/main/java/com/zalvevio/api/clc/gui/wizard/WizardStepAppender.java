// Stand-in for the workbench's WizardStepAppender: fills a wizard step.
package com.zalvevio.api.clc.gui.wizard;

public interface WizardStepAppender {
    void append(WizardStepBuilder builder, WizardContentsFactory wcf);
}
