// Stand-in for the workbench's WizardGroupBuilder: adds widgets to a group of a wizard step.
package com.zalvevio.api.clc.gui.wizard;

import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;

public class WizardGroupBuilder {
    private final AlgoWizardStepModel step;
    private final AlgoWizardStepModel.Group group;
    private int indent;

    WizardGroupBuilder(AlgoWizardStepModel step, AlgoWizardStepModel.Group group) {
        this.step = step;
        this.group = group;
    }

    public void appendWidget(WizardWidget widget) {
        if (widget != null) {
            group.add(widget, indent);
        }
    }

    public void append(WizardGroupAppender appender, WizardState state, WizardContentsFactory wcf) {
        appender.append(this, state, wcf);
    }

    public void increaseIndent() {
        indent++;
    }

    public void decreaseIndent() {
        indent = Math.max(0, indent - 1);
    }

    /** Leaves a gap before the next widget. */
    public void appendUnrelated() {
    }

    public void addConstraint(WizardConstraint constraint) {
        step.addConstraint(constraint);
    }
}
