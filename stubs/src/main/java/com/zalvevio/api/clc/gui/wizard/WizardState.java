// Stand-in for the workbench's WizardState: the parameters of a step and when its widgets are enabled.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.math.misc.Predicate;
import com.zalvevio.api.base.math.misc.Source;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;

public class WizardState {
    private final AlgoParameters parameters;
    private final AlgoWizardStepModel stepModel;
    private final WizardState parent;
    private final Source<Boolean> condition;

    public WizardState(AlgoParameters parameters, AlgoWizardStepModel stepModel) {
        this(parameters, stepModel, null, () -> true);
    }

    private WizardState(AlgoParameters parameters, AlgoWizardStepModel stepModel, WizardState parent, Source<Boolean> condition) {
        this.parameters = parameters;
        this.stepModel = stepModel;
        this.parent = parent;
        this.condition = condition;
    }

    public AlgoParameters getParameters() {
        return parameters;
    }

    /** How widgets describe their keys: the tooltip is the key's long description. */
    public static class WidgetConfiguration {
        public interface ToolTipStrategy {
            String getTextForTooltip(com.zalvevio.api.base.algorithm.parameter.keys.Key<?> key);
        }

        public ToolTipStrategy getToolTipStrategy() {
            return key -> key.getLongDescription();
        }
    }

    public WidgetConfiguration getWizardWidgetConfiguration() {
        return new WidgetConfiguration();
    }

    public AlgoWizardStepModel getStepModel() {
        return stepModel;
    }

    public WizardState enabledWhen(Source<Boolean> source) {
        return new WizardState(parameters, stepModel, this, source);
    }

    public WizardState enabledWhen(Predicate<ClcObject[]> predicate) {
        return new WizardState(parameters, stepModel, this, () -> {
            ClcObject[] selected = stepModel.getSelectedObjects();
            return predicate.isSatisfiedBy(selected == null ? new ClcObject[0] : selected);
        });
    }

    public boolean isEnabled() {
        return (parent == null || parent.isEnabled()) && Boolean.TRUE.equals(condition.get());
    }

    /** A widget changed its value: its value is kept in the parameters, and the other widgets of the step show the new state. */
    public void widgetChanged(WizardWidget widget) {
        widget.updateParameters(error -> { });
        stepModel.fireModelChanged();
    }
}
