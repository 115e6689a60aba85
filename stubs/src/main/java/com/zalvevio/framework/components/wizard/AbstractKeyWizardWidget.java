// Stand-in for the workbench's AbstractKeyWizardWidget: the base of a wizard widget bound to one key.
package com.zalvevio.framework.components.wizard;

import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.clc.gui.wizard.WizardState;
import com.zalvevio.api.clc.gui.wizard.WizardWidget;

import java.util.Collections;
import java.util.Set;

public abstract class AbstractKeyWizardWidget<T, U extends Key<T>> implements WizardWidget {
    protected final WizardState state;
    protected final U key;

    protected AbstractKeyWizardWidget(WizardState state, U key) {
        this.state = state;
        this.key = key;
    }

    protected String getTextForTooltip(Key<?> k) {
        return state.getWizardWidgetConfiguration().getToolTipStrategy().getTextForTooltip(k);
    }

    @Override
    public Set<String> getParameterKeys() {
        return Collections.singleton(key.getUniqueKey());
    }

    @Override
    public String toString() {
        return key.getShortDescription() + " = " + key.getUserString();
    }
}
