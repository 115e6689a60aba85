// Stand-in for the workbench's FilterBasedOnOverlapParameters: the parameters of Filter Based on Overlap.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

public class FilterBasedOnOverlapParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey key_parameter_track = Keys.newClcObjectKey(this, "track", Track.class)
            .labelled("Track of regions").describedAs("The regions that the features are compared with").done();
    public final BooleanKey keepOverlapping = Keys.newBooleanKey(this, "keep-overlapping")
            .labelled("Keep overlapping features").defaultsTo(true).done();

    public FilterBasedOnOverlapParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "filter_based_on_overlap";
    }

    public void setIsKeepOverlapping(boolean keep) {
        keepOverlapping.put(keep);
    }
}
