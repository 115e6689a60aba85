// Stand-in for the workbench's AlgoSaveWizardStepModel: the last step, with the output options.
package com.zalvevio.api.free.algorithm.wizard;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class AlgoSaveWizardStepModel extends AlgoWizardStepModel {
    public AlgoSaveWizardStepModel(AlgoParameters parameters) {
        super(parameters, null);
        setTitle("save", "Result handling");
    }
}
