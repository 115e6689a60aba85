// Stand-in for the workbench's running of algo actions: the parts of an action the workbench calls while it runs one.
package com.zalvevio.api.free.algorithm;

import com.zalvevio.api.base.algorithm.Algo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.wizard.AlgoSaveWizardStepModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

public final class AlgoActionRunner {
    private AlgoActionRunner() {
    }

    public static AlgoSaveWizardStepModel createSaveStep(AlgoAction action, AlgoParameters parameters) {
        return action.getAlgoSaveWizardStepModel(parameters);
    }

    public static int getOutputObjectsCount(AlgoAction action, AlgoParameters parameters, ClcObject[] selected) {
        return action.getOutputObjectsCount(parameters, selected);
    }

    /** The wizard of a run, made by the action from a selection step holding the chosen objects. */
    public static AlgoAction.AlgoWizardModel createWizardModel(AlgoAction action, com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel first,
                                                               Algo algo, AlgoParameters parameters, ClcObject[] selected) {
        com.zalvevio.api.free.gui.components.MultiSelectRestrictor chosen = new com.zalvevio.api.free.gui.components.MultiSelectRestrictor() {
            @Override
            public boolean canAddObject(ClcObject[] current, ClcObject candidate) {
                return true;
            }
        };
        com.zalvevio.api.free.gui.components.MultiSelectStep step = new com.zalvevio.api.free.gui.components.MultiSelectStep(action.getManager(),
                com.zalvevio.api.free.gui.components.MultiSelectSettings.begin(chosen, "Select input").done());
        step.setSelectedObjects(selected);
        return action.createWizardModel(first, algo, parameters, step);
    }

    public static ClcObject[] getInputObjectsFromAction(AlgoAction action) {
        return action.getInputObjectsFromAction();
    }

    public static HistoryEntry getLogHistoryEntry(AlgoAction action, AlgoLog log, Algo algo) {
        return action.getLogHistoryEntry(log, algo);
    }
}
