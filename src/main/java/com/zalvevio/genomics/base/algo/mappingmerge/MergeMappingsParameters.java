/*
 * Declares the one output choice for merging read mappings, built in a field initialiser after
 * super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.mappingmerge;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.interpreters.ReadMappingParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Merge Read Mappings: whether the result is a reads track or a stand-alone mapping.
 */
public class MergeMappingsParameters extends AlgoParametersInterpreter {
    /**
     * This reuses the OutputMode enum of ReadMappingParameters, so it takes the same values as
     * that class. It defaults to CREATE_STAND_ALONE and sits in the shared OUTPUT_OPTIONS group.
     */
    public final EnumKey<ReadMappingParameters.OutputMode> outputMode = Keys.newEnumKey(this, "output-mode", ReadMappingParameters.OutputMode.class)
            .labelled("Output mode").defaultsTo(ReadMappingParameters.OutputMode.CREATE_STAND_ALONE).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public MergeMappingsParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "merge_mappings";
    }
}
