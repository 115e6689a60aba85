// Stand-in for the workbench's WizardConstraint: a rule over the values of a wizard step.
package com.zalvevio.api.clc.gui.wizard;

import java.util.Set;

public interface WizardConstraint {
    void checkValidity(WizardErrorHandler errorHandler);

    Set<String> getParameterKeys();
}
