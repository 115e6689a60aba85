// Stand-in for the workbench's NgsImportModel: the file selection step of a read import; it can be finished when its view accepts the selection.
package com.zalvevio.api.genomics.ngsimport.action;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironmentProvider;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.free.algorithm.wizard.InputError;
import com.zalvevio.api.free.wizard.dynamic.ClcWizardStepModel;

import java.util.ArrayList;
import java.util.List;

public class NgsImportModel extends AlgoWizardStepModel {
    private final AlgoExecutionEnvironmentProvider environment;

    public NgsImportModel(AlgoParameters parameters, ClcWizardStepModel nextStep, AlgoExecutionEnvironmentProvider environment) {
        super(parameters, nextStep);
        this.environment = environment;
    }

    @Override
    public String getShortDescription() {
        return "Select files to import";
    }

    @Override
    public String getUniqueStepID() {
        return "ngs_import_files";
    }

    public AlgoExecutionEnvironment getExecutionEnvironment() {
        return environment.getAlgoExecutionEnvironment();
    }

    /** The view's verdict on the chosen files and options. */
    @Override
    public List<InputError> validate() {
        List<InputError> errors = new ArrayList<>(super.validate());
        if (getView() instanceof NgsImportView) {
            String message = ((NgsImportView) getView()).getSelectionMessage();
            if (message != null) {
                errors.add(InputError.createIllegalInputError(message));
            }
        }
        return errors;
    }

    @Override
    public boolean isCommitable() {
        return validate().isEmpty();
    }
}
