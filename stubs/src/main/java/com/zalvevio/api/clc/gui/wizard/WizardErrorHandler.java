// Stand-in for the workbench's WizardErrorHandler: collects the input errors of a wizard step.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.free.algorithm.wizard.InputError;

public interface WizardErrorHandler {
    void put(InputError error);
}
