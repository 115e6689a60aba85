/*
 * Provides the Sanger file-selection wizard step on the shared read-orientation import view, with
 * no extra controls. It limits the file chooser to Sanger trace files and turns the algorithm's
 * input precondition check into a message for the wizard. SangerNgsImportParams handles both
 * general and read-orientation parameter access.
 */
package com.zalvevio.genomics.ngsimport.action.sanger;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.io.ClcFileFilter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.FileFilters;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsInterpreter;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.NgsImportParamsReadOrientation;
import com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport.SangerNgsImportParams;
import com.zalvevio.api.free.algorithm.wizard.AlgoWizardStepModel;
import com.zalvevio.api.genomics.ngsimport.action.NgsImportViewReadOrientation;
import com.zalvevio.genomics.base.algo.ngsimport.sanger.SangerNgsImportAlgo;

import java.io.File;
import java.util.List;

public class SangerImportView extends NgsImportViewReadOrientation {

    public SangerImportView(AlgoWizardStepModel model) {
        super(model);
    }

    @Override
    public boolean commit() {
        // Delegates entirely to the inherited commit; no Sanger-specific work is added.
        return super.commit();
    }

    @Override
    protected NgsImportParamsInterpreter getNgsInterpreter(AlgoParameters params) {
        // Each call wraps the given parameters in a new SangerNgsImportParams, and the same class
        // also handles read orientation below.
        return new SangerNgsImportParams(params);
    }
    
    @Override
    protected NgsImportParamsReadOrientation getReadOrientationInterpreter(AlgoParameters params) {
        return new SangerNgsImportParams(params);       
    }
    
    @Override
    public ClcFileFilter getFileFilter() {
        return FileFilters.createSangerFileFilter();
    }

    @Override
    public String validateSelectionsOk(List<File> files, boolean isPaired, boolean isDiscardQual, boolean areFilesAccessible) {
        // A null return means the selection passed; a failed precondition returns the exception
        // message instead.
        try {
            // Only the file list and the paired flag are passed to the check.
            SangerNgsImportAlgo.inputFilesPreConditionCheck(files, isPaired);
            return null;
        } catch (AlgoException e) {
            return e.getMessage();
        }
    }

    @Override
    public boolean showDiscardQualityScores() {
        return true;
    }
}
