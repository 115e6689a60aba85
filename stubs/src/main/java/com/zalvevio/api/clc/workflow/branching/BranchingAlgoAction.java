// Stand-in for the workbench's BranchingAlgoAction: a workflow control flow tool, shown in no menu; its wizard shows its algorithm's parameters.
package com.zalvevio.api.clc.workflow.branching;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.clc.gui.wizard.WizardFacade;
import com.zalvevio.api.free.algorithm.AlgoAction;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BranchingAlgoAction extends AlgoAction {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isInMenu() {
        return false;
    }

    @Override
    public ClcWizardStepModel getFirstStep(AlgoParameters parameters, ClcWizardStepModel nextStep) {
        List<Key<?>> keys = new ArrayList<>();
        AlgoParametersInterpreter interpreter = null;
        for (AlgoParametersInterpreter i : createAlgo().getInterpreters(parameters)) {
            keys.addAll(i.getKeyObjects());
            interpreter = i;
        }
        return interpreter == null ? nextStep
                : WizardFacade.getInstance().createDefaultParameterSteps(interpreter.createKeyChecker(getManager()), keys, nextStep);
    }
}
