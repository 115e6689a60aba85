/*
 * Declares the input files of the immune reference segment import, built in a field initialiser
 * after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.immune.reference.importer;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.FileKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Import Immune Reference Segments: FASTA files of V, D, J and C gene segments.
 */
public class ImportImmuneReferenceParameters extends AlgoParametersInterpreter {
    /**
     * withMultiplicity(0, Integer.MAX_VALUE) lets the key hold any number of files, zero included.
     * There is no default, and the segment naming pattern is given only in the description.
     */
    public final FileKey file = Keys.newFileKey(this, "file").labelled("Segment files")
            .describedAs("FASTA files with segments named like IGHV1-2*01").withMultiplicity(0, Integer.MAX_VALUE).done();

    public ImportImmuneReferenceParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "import_immune_reference";
    }
}
