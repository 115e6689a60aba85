/*
 * Declares the one file parameter of the RNAcentral annotation tool over the given parameter
 * store. The key registers itself through the key builder, with this interpreter as its owner.
 */
package com.zalvevio.genomics.base.smallrnaanalysis.go;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.FileKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Annotate with RNAcentral Accession Numbers: the table that maps mature miRNA names
 * to RNAcentral accessions.
 */
public class AnnotateWithRnaCentralAccessionNumbersParameters extends AlgoParametersInterpreter {

    public final FileKey accessionTable = Keys.newFileKey(this, "accession-table").labelled("RNAcentral accession table")
            .describedAs("A tab-separated file: mature miRNA name, RNAcentral accession").done();

    public AnnotateWithRnaCentralAccessionNumbersParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        // Fixed key that tells the parameter framework which parameter class this is.
        return "ann_w_rna_central_accession_numbers";
    }
}
