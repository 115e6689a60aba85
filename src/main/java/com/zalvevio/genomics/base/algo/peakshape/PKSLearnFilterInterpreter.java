/*
 * Declares the inputs for learning a peak shape filter: regions known to hold a peak, optional
 * regions known to lack one, and the window width of the filter. The keys are built in field
 * initialisers after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.peakshape;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;

/**
 * Parameters of Learn Peak Shape Filter: the example regions and the width of the filter.
 */
public class PKSLearnFilterInterpreter extends AlgoParametersInterpreter {
    /**
     * Required and limited to FeatureTrack objects; these regions are the examples of peaks.
     */
    public final ClcObjectKey positiveRegions = Keys.newClcObjectKey(this, "positive-regions", FeatureTrack.class)
            .labelled("Positive regions").describedAs("Regions that hold a peak").done();
    /**
     * Optional, unlike positiveRegions, so a filter can be learned from peak examples alone.
     */
    public final ClcObjectKey negativeRegions = Keys.newClcObjectKey(this, "negative-regions", FeatureTrack.class)
            .labelled("Negative regions").describedAs("Regions without a peak").optional().done();
    /**
     * Defaults to 200 within 10 to 100000, the same default as the transcription factor variant.
     */
    public final IntegerKey windowSize = Keys.newIntegerKey(this, "window-size").labelled("Window size")
            .defaultsTo(200).withRange(10, 100000).done();

    public PKSLearnFilterInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "pks_learn_filter";
    }
}
