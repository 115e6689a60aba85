// Stand-in for the workbench's CreateMappingGraphTracksParameters: one choice per graph.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

import java.util.EnumMap;
import java.util.Map;

public class CreateMappingGraphTracksParameters extends AlgoParametersInterpreter {
    private final Map<MappingStats, BooleanKey> keyMap = new EnumMap<>(MappingStats.class);

    public CreateMappingGraphTracksParameters(AlgoParameters parameters) {
        super(parameters);
        for (MappingStats s : MappingStats.values()) {
            keyMap.put(s, Keys.newBooleanKey(this, s.getKey()).labelled(s.getTitle()).defaultsTo(s == MappingStats.READ_COVERAGE).done());
        }
    }

    public Map<MappingStats, BooleanKey> getKeyMap() {
        return keyMap;
    }

    @Override
    public String getClassKey() {
        return "create_mapping_graph_tracks";
    }
}
