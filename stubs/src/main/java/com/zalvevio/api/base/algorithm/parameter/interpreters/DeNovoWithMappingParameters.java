// Stand-in for the workbench's DeNovoWithMappingParameters: the map-back options of De Novo Assembly.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class DeNovoWithMappingParameters extends AlgoParametersInterpreter {
    public enum MappingMode { SIMPLE, MAP_BACK }

    public final EnumKey<MappingMode> mapReads = Keys.newEnumKey(this, "map-reads", MappingMode.class)
            .labelled("Mapping mode").defaultsTo(MappingMode.SIMPLE).done();
    public final BooleanKey updateContigs = Keys.newBooleanKey(this, "update-contigs").labelled("Update contigs")
            .defaultsTo(true).done();
    public final BooleanKey createReport = Keys.newBooleanKey(this, "create-report").labelled("Create report")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey createSequenceList = Keys.newBooleanKey(this, "create-sequence-list").labelled("Create list of unmapped reads")
            .defaultsTo(false).done();

    public DeNovoWithMappingParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "de_novo_with_mapping";
    }
}
