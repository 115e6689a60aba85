// Stand-in for the workbench's WizardWidgetFactory: makes the widget the wizard shows for a key.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;

public interface WizardWidgetFactory {
    WizardWidget widget(WizardState state, Key<?> key);
}
