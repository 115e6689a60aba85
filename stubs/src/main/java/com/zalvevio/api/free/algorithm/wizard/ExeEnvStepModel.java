// Stand-in for the workbench's ExeEnvStepModel: the wizard step where the user picks where a tool or workflow runs.
package com.zalvevio.api.free.algorithm.wizard;

import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

public class ExeEnvStepModel extends ClcWizardStepModel {
    private AlgoExecutionEnvironment selected;

    public ExeEnvStepModel(ClcWizardStepModel next) {
        super(next);
    }

    @Override
    public String getShortDescription() {
        return "Select execution environment";
    }

    /** The user picks the environment. */
    public void select(AlgoExecutionEnvironment environment) {
        this.selected = environment;
    }

    /** The picked environment; null until the user picks one. */
    public AlgoExecutionEnvironment getSelected() {
        return selected;
    }

    @Override
    public boolean isCommitable() {
        return selected != null;
    }
}
