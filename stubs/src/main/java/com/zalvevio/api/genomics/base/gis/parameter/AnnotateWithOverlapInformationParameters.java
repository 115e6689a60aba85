// Stand-in for the workbench's AnnotateWithOverlapInformationParameters.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

public class AnnotateWithOverlapInformationParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey key_parameter_track = Keys.newClcObjectKey(this, "track", Track.class)
            .labelled("Overlapping annotations").describedAs("The track whose overlapping items annotate the input").done();
    public final BooleanKey noDublicateAnnotations = Keys.newBooleanKey(this, "no-duplicate-annotations")
            .labelled("Avoid duplicate annotations").defaultsTo(true).done();

    public AnnotateWithOverlapInformationParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "annotate_with_overlap_information";
    }
}
