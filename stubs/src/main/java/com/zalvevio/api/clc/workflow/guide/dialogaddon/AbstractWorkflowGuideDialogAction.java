// Stand-in for the workbench's AbstractWorkflowGuideDialogAction: a button of the workflow guide dialog, enabled while it gives no reason to be disabled.
package com.zalvevio.api.clc.workflow.guide.dialogaddon;

import com.zalvevio.api.clc.workflow.guide.WorkflowGuideAlgo;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideWorkflow;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

public abstract class AbstractWorkflowGuideDialogAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    protected final WorkflowGuideDialogActionInput input;

    protected AbstractWorkflowGuideDialogAction(WorkflowGuideDialogActionInput input) {
        this.input = input;
    }

    public abstract String getName();

    public abstract int getOrder();

    /** Why the action is disabled for the selection; null when it is enabled. */
    protected abstract String getExplanationIfDisabled();

    protected abstract String getTooltipIfEnabled();

    protected abstract void execute(ActionEvent e);

    protected boolean isExecutableAlgo() {
        return input.getSelectedExecutable() instanceof WorkflowGuideAlgo;
    }

    protected boolean isExecutableWorkflow() {
        return input.getSelectedExecutable() instanceof WorkflowGuideWorkflow;
    }

    @Override
    public boolean isEnabled() {
        return getExplanationIfDisabled() == null;
    }

    /** The button's tooltip: the reason it is disabled, or what it does. */
    public String getToolTip() {
        String reason = getExplanationIfDisabled();
        return reason != null ? reason : getTooltipIfEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isEnabled()) {
            execute(e);
        }
    }
}
