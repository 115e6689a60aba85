// Stand-in for the workbench's WorkflowGuideExecutable: a tool or workflow the workflow guide offers to run.
package com.zalvevio.api.clc.workflow.guide;

public interface WorkflowGuideExecutable {
}
