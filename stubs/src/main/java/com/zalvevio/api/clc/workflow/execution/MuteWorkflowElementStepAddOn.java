// Stand-in for the workbench's MuteWorkflowElementStepAddOn: decides that a workflow step gets no wizard step of its own at launch.
package com.zalvevio.api.clc.workflow.execution;

public interface MuteWorkflowElementStepAddOn {
    boolean isMuteElementStep(MuteWorkflowElementInput input);
}
