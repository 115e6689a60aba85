// Stand-in for the workbench's ConservationScoreAnnotatorParams.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.GraphTrack;

public class ConservationScoreAnnotatorParams extends AlgoParametersInterpreter {
    public final ClcObjectKey key_parameter_track = Keys.newClcObjectKey(this, "conservation-track", GraphTrack.class)
            .labelled("Conservation score track").done();

    public ConservationScoreAnnotatorParams(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "conservation_score_annotator";
    }
}
