// Stand-in for the workbench's NgsImportParamsInterpreter: the settings every read import shares, the chosen files and what to discard.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

import java.util.List;

public abstract class NgsImportParamsInterpreter extends AlgoParametersInterpreter {
    public final ClcObjectKey importObjects = Keys.newClcObjectKey(this, "import-files").labelled("Files")
            .describedAs("The files to import").withMultiplicity(1, Integer.MAX_VALUE).done();
    public final BooleanKey discardReadNames = Keys.newBooleanKey(this, "discard-read-names").labelled("Discard read names")
            .defaultsTo(false).done();
    public final BooleanKey discardQualityScores = Keys.newBooleanKey(this, "discard-quality-scores").labelled("Discard quality scores")
            .defaultsTo(false).done();

    protected NgsImportParamsInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    public void setImportObjects(List<ClcUrlBean> urls) {
        importObjects.putAll(urls);
    }
}
