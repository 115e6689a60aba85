// Stand-in for the workbench's FastaNgsImportParams: the settings of the Fasta read import.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class FastaNgsImportParams extends NgsImportParamsReadOrientation {
    public FastaNgsImportParams(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "ngs_import_fasta";
    }
}
