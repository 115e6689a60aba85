/*
 * Declares the single file parameter of primer pair import on an AlgoParameters store, under the
 * class key returned below.
 */
package com.zalvevio.plugins.primertrim.parameters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.FileKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Import Primer Pairs: the file of primer pairs.
 */
public class PrimerImportParameters extends AlgoParametersInterpreter {

    /**
     * The description tells the user the expected layout: three tab-separated columns holding the
     * pair name, the forward primer and the reverse primer.
     */
    public final FileKey primerFile = Keys.newFileKey(this, "primer-file").labelled("Primer pair file")
            .describedAs("A tab-separated file: pair name, forward primer, reverse primer").done();

    public PrimerImportParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "primer_import";
    }
}
