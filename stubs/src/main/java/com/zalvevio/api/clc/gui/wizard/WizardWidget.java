// Stand-in for the workbench's WizardWidget: one control of a wizard step, bound to parameters.
package com.zalvevio.api.clc.gui.wizard;

import java.util.Set;

public interface WizardWidget {
    void addTo(WizardWidgetContainer container);

    /** Shows the current parameter values. */
    void updateWidget();

    /** Stores what the widget shows in the parameters, reporting what is wrong. */
    void updateParameters(WizardErrorHandler errorHandler);

    Set<String> getParameterKeys();
}
