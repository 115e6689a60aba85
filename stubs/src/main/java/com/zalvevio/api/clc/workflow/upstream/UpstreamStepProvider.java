// Stand-in for the workbench's UpstreamStepProvider: builds a wizard step shown before the batch steps of a launch.
package com.zalvevio.api.clc.workflow.upstream;

import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

public interface UpstreamStepProvider {
    ClcWizardStepModel buildUpstreamStep(ClcWizardStepModel next);
}
