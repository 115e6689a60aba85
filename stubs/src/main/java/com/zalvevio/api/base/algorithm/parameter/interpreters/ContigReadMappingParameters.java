// Stand-in for the workbench's ContigReadMappingParameters: the parameters of Map Reads to Contigs.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;

public class ContigReadMappingParameters extends ReadMappingParameters {
    public ContigReadMappingParameters(AlgoParameters parameters) {
        super(parameters);
    }
}
