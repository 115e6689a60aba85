// Stand-in for the workbench's WorkflowLaunchWizardAddOnInput: the workflow being launched from the guide, its wizard and the parameters of its steps.
package com.zalvevio.progene.workflow.guide.launch;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.workflow.Workflow;
import com.zalvevio.api.base.workflow.WorkflowElement;
import com.zalvevio.api.clc.workflow.guide.WorkflowGuideWorkflow;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.wizard.ExeEnvStepModel;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardListenerAdapter;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardModel;
import com.zalvevio.progene.workflow.guide.WorkflowGuideState;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkflowLaunchWizardAddOnInput {
    private final WorkflowGuideWorkflow guideWorkflow;
    private final Workflow workflow;
    private final WorkflowGuideState guideState;
    private final ClcWizardModel wizard;
    private final ExeEnvStepModel exeEnvStep;
    private final Runnable parameterPopulator;
    /** The launch's own copy of each step's parameters. */
    private final Map<WorkflowElement, AlgoParameters> parameters = new LinkedHashMap<>();

    public WorkflowLaunchWizardAddOnInput(WorkflowGuideWorkflow guideWorkflow, Workflow workflow, WorkflowGuideState guideState, ClcWizardModel wizard,
            ExeEnvStepModel exeEnvStep, Runnable parameterPopulator) {
        this.guideWorkflow = guideWorkflow;
        this.workflow = workflow;
        this.guideState = guideState;
        this.wizard = wizard;
        this.exeEnvStep = exeEnvStep;
        this.parameterPopulator = parameterPopulator;
        for (WorkflowElement element : workflow.getWorkflowElements()) {
            parameters.put(element, element.getAlgoParameters().copy());
        }
    }

    public WorkflowGuideWorkflow getGuideWorkflow() {
        return guideWorkflow;
    }

    public Workflow getWorkflow() {
        return workflow;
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

    /** The launch's parameters of the step. */
    public AlgoParameters getAlgoParameters(WorkflowElement element) {
        return parameters.get(element);
    }
}
