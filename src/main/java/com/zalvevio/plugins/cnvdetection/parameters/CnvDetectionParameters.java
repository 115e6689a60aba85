/*
 * Declares typed keys for copy number variant detection on top of an AlgoParameters store: the
 * target track, the control mappings, a fold-change threshold and a coverage threshold. Each key
 * carries its label and, where set, its default and allowed range. The base class holds the
 * values; this class fixes which keys exist and the algorithm's class key.
 */
package com.zalvevio.plugins.cnvdetection.parameters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.MatchTrack;

/**
 * Parameters of Copy Number Variant Detection: the targets, the control read mappings the case is
 * compared with, and when a target counts as gained or lost.
 */
public class CnvDetectionParameters extends AlgoParametersInterpreter {

    public final ClcObjectKey targetRegionsKey = Keys.newClcObjectKey(this, "targetRegionsKey", FeatureTrack.class)
            .labelled("Target regions track").done();

    /**
     * Multiplicity 1 to Integer.MAX_VALUE means at least one control mapping is required, with no
     * practical upper limit.
     */
    public final ClcObjectKey controlMappingsKey = Keys.newClcObjectKey(this, "controlMappingsKey", MatchTrack.class)
            .labelled("Control mappings").withMultiplicity(1, Integer.MAX_VALUE).done();

    /**
     * The range starts at 1, so the threshold is never a ratio below one. The default is 1.5 and
     * the cap is 1000.
     */
    public final DoubleKey minimumFoldChangeKey = Keys.newDoubleKey(this, "minimumFoldChangeKey")
            .labelled("Minimum fold change").defaultsTo(1.5).withRange(1, 1000).done();

    /**
     * Zero is allowed, which sets no coverage requirement on the controls. The default is 10.
     */
    public final IntegerKey minimumCoverageKey = Keys.newIntegerKey(this, "minimumCoverageKey")
            .labelled("Minimum control coverage").defaultsTo(10).withRange(0, Integer.MAX_VALUE).done();

    public CnvDetectionParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "cnv_detection";
    }
}
