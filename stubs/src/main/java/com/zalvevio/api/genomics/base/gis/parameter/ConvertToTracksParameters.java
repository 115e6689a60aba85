// Stand-in for the workbench's ConvertToTracksParameters: which tracks Convert to Tracks makes.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

public class ConvertToTracksParameters extends AlgoParametersInterpreter {
    public final BooleanKey createSymbolTrack = Keys.newBooleanKey(this, "create-sequence-track").labelled("Sequence track")
            .defaultsTo(true).done();
    public final BooleanKey createFeatureTracks = Keys.newBooleanKey(this, "create-annotation-tracks").labelled("Annotation tracks")
            .defaultsTo(false).done();
    public final StringKey featureTypes = Keys.newStringKey(this, "annotation-types").labelled("Annotation types")
            .withMultiplicity(0, Integer.MAX_VALUE).optional().done();
    public final BooleanKey createMatchTrack = Keys.newBooleanKey(this, "create-reads-track").labelled("Reads track")
            .defaultsTo(true).done();
    public final BooleanKey sortChromosomes = Keys.newBooleanKey(this, "sort-chromosomes").labelled("Sort chromosomes by name")
            .defaultsTo(false).done();

    public ConvertToTracksParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "convert_to_tracks";
    }
}
