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

    public static HistoryEntry getLogHistoryEntry(AlgoAction action, AlgoLog log, Algo algo) {
        return action.getLogHistoryEntry(log, algo);
    }
}
