// Stand-in for the workbench's AlgoSaveWizardStepModel: the last step, with the output options.
package com.zalvevio.api.free.algorithm.wizard;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class AlgoSaveWizardStepModel extends AlgoWizardStepModel {
    public AlgoSaveWizardStepModel(AlgoParameters parameters) {
        super(parameters, null);
        setTitle("save", "Result handling");
        AlgoSaveWizardStepView view = createView();
        if (view != null) {
            setView(view);
        }
    }

    /** A panel of the step's own, or null to show the step's groups of widgets. */
    protected AlgoSaveWizardStepView createView() {
        return null;
    }

    /** Whether a log of the run is made, unless the user changes it. */
    protected boolean getMakeLogFactorySetting() {
        return false;
    }

    public boolean isMakeLog() {
        return getMakeLogFactorySetting();
    }
}
