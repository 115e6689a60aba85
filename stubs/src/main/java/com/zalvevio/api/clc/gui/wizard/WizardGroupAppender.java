// Stand-in for the workbench's WizardGroupAppender: fills a group of a wizard step.
package com.zalvevio.api.clc.gui.wizard;

public interface WizardGroupAppender {
    void append(WizardGroupBuilder builder, WizardState state, WizardContentsFactory wcf);
}
