// Stand-in for the workbench's TargetRegionsStatisticsParameters: the target regions and the coverage a target base needs.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;

public class TargetRegionsStatisticsParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey targetRegions = Keys.newClcObjectKey(this, "target-regions", FeatureTrack.class).labelled("Target regions").done();
    public final IntegerKey minimumCoverage = Keys.newIntegerKey(this, "minimum-coverage").labelled("Minimum coverage")
            .defaultsTo(10).withRange(1, Integer.MAX_VALUE).done();

    public TargetRegionsStatisticsParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "target_regions_statistics";
    }
}
