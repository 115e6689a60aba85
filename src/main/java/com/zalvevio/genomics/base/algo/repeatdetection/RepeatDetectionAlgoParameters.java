/*
 * Declares the three settings of the repeat and homopolymer annotation: a reference sequence
 * track, and two integer thresholds that each have a default and a range. Each key registers
 * itself with this interpreter through Keys when the field is initialised. getClassKey returns the
 * interpreter's fixed identifier.
 */
package com.zalvevio.genomics.base.algo.repeatdetection;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;

/**
 * Parameters of Annotate with Repeat and Homopolymer Information.
 */
public class RepeatDetectionAlgoParameters extends AlgoParametersInterpreter {
    /**
     * The track has no default and is not marked optional, so a value must be supplied.
     */
    public final ClcObjectKey referenceTrack = Keys.newClcObjectKey(this, "reference-track", SymbolTrack.class)
            .labelled("Reference sequence track").done();
    public final IntegerKey minimumHomopolymerLength = Keys.newIntegerKey(this, "minimum-homopolymer-length")
            .labelled("Minimum homopolymer length").defaultsTo(5).withRange(2, 1000).done();
    /**
     * Both thresholds share the range 2 to 1000, so a value of 1 fails the range check of either
     * key.
     */
    public final IntegerKey minimumRepeatCopies = Keys.newIntegerKey(this, "minimum-repeat-copies")
            .labelled("Minimum copies of a short tandem repeat").defaultsTo(4).withRange(2, 1000).done();

    public RepeatDetectionAlgoParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "repeat_detection";
    }
}
