/*
 * Declares the two required inputs for scoring regions with a peak shape filter, built in field
 * initialisers after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.clc.algo.peakshape.PeakShapeFilter;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;

/**
 * Parameters of Score Regions: the filter and the regions it scores.
 */
public class PKSScoreRegionsInterpreter extends AlgoParametersInterpreter {
    /**
     * Only PeakShapeFilter objects fit; the key has no default and is not optional.
     */
    public final ClcObjectKey filter = Keys.newClcObjectKey(this, "filter", PeakShapeFilter.class)
            .labelled("Peak shape filter").done();
    /**
     * Only FeatureTrack objects fit; these are the regions to score, and like filter the key is
     * required with no default.
     */
    public final ClcObjectKey regions = Keys.newClcObjectKey(this, "regions", FeatureTrack.class)
            .labelled("Regions").describedAs("The regions to score").done();

    public PKSScoreRegionsInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "pks_score_regions";
    }
}
