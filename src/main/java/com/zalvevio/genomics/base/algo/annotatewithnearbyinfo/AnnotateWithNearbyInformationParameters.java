/*
 * Declares the inputs for adding the names of nearby genes to features: a gene track and a
 * distance limit. Both keys are built in field initialisers, which run after super(parameters)
 * returns.
 */
package com.zalvevio.genomics.base.algo.annotatewithnearbyinfo;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;

/**
 * Parameters of Annotate with Nearby Information: the genes to look for and how far away.
 */
public class AnnotateWithNearbyInformationParameters extends AlgoParametersInterpreter {
    /**
     * Only FeatureTrack objects fit this key; it has no default and is not marked optional.
     */
    public final ClcObjectKey geneTrack = Keys.newClcObjectKey(this, "gene-track", FeatureTrack.class)
            .labelled("Gene track").describedAs("The genes whose names are added to nearby features").done();
    /**
     * Defaults to 10000 with a lower bound of 0, so any non-negative int is in range, and 0 allows
     * only genes at distance 0.
     */
    public final IntegerKey maximumDistance = Keys.newIntegerKey(this, "maximum-distance").labelled("Maximum distance")
            .describedAs("Genes further away than this are not reported").defaultsTo(10000).withRange(0, Integer.MAX_VALUE).done();

    public AnnotateWithNearbyInformationParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "annotate_nearby";
    }
}
