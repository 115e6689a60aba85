// Stand-in for the workbench's PacBioNgsImportParams: the settings of the PacBio long read import.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class PacBioNgsImportParams extends NgsImportParamsInterpreter {
    public final BooleanKey hifiReads = Keys.newBooleanKey(this, "hifi-reads").labelled("Mark as HiFi reads").defaultsTo(false).done();

    public PacBioNgsImportParams(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "ngs_import_pacbio";
    }
}
