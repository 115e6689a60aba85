/*
 * Wraps the given AlgoParameters for the PCA tool under the class key pca_rnaseq; it declares no
 * keys of its own.
 */
package com.zalvevio.plugins.rnaseq.algo.pca;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;

/**
 * Parameters of PCA for RNA-Seq. The analysis has no settings of its own; the wizard shows only the
 * save step.
 */
public class PrincipalComponentAnalysisAlgoParameters extends AlgoParametersInterpreter {

    public PrincipalComponentAnalysisAlgoParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "pca_rnaseq";
    }
}
