/*
 * Exposes one setting over the given AlgoParameters: the spike-in file, under the key "file".
 * getClassKey identifies the set.
 */
package com.zalvevio.genomics.base.io.rnaseq;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.FileKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of RNA Spike-ins: the file that lists the spike-in controls.
 */
public class SpikeInControlImportAlgoParameters extends AlgoParametersInterpreter {
    /**
     * A FileKey with no default. The description tells the user to supply a CSV with Name,
     * Sequence and Concentration columns.
     */
    public final FileKey file = Keys.newFileKey(this, "file").labelled("Spike-in file")
            .describedAs("CSV with the columns Name, Sequence and Concentration").done();

    public SpikeInControlImportAlgoParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "spike_in_import";
    }
}
