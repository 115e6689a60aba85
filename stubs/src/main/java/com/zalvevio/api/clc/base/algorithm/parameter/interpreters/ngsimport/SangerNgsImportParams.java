// Stand-in for the workbench's SangerNgsImportParams: the settings of the Sanger read import.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class SangerNgsImportParams extends NgsImportParamsReadOrientation {
    public SangerNgsImportParams(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "ngs_import_sanger";
    }
}
