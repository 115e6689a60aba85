// Stand-in for the workbench's AlgoLaunchWizardAddOnInput: the tool being launched from the guide and its wizard.
package com.zalvevio.progene.workflow.guide.launchalgo;

import com.zalvevio.api.clc.workflow.guide.WorkflowGuideAlgo;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.wizard.ExeEnvStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardListenerAdapter;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.progene.workflow.guide.WorkflowGuideState;

public class AlgoLaunchWizardAddOnInput {
    private final WorkflowGuideAlgo guideAlgo;
    private final WorkflowGuideState guideState;
    private final ClcWizardModel wizard;
    private final ExeEnvStepModel exeEnvStep;
    private final Runnable parameterPopulator;

    public AlgoLaunchWizardAddOnInput(WorkflowGuideAlgo guideAlgo, WorkflowGuideState guideState, ClcWizardModel wizard, ExeEnvStepModel exeEnvStep,
            Runnable parameterPopulator) {
        this.guideAlgo = guideAlgo;
        this.guideState = guideState;
        this.wizard = wizard;
        this.exeEnvStep = exeEnvStep;
        this.parameterPopulator = parameterPopulator;
    }

    public WorkflowGuideAlgo getGuideAlgo() {
        return guideAlgo;
    }

    public WorkflowGuideState getGuideState() {
        return guideState;
    }

    public void addWizardListener(ClcWizardListenerAdapter listener) {
        wizard.addListener(listener);
    }

    public AlgoExecutionEnvironment getSelectedAlgoExecutionEnvironment() {
        return exeEnvStep.getSelected();
    }

    public void runParameterPopulator() {
        parameterPopulator.run();
    }
}
