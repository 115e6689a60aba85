/*
 * Declares the restriction site text and the shortest and longest fragment lengths for a fragment
 * track. The site is plain text in which '^' marks the cut position, and it defaults to C^CGG.
 */
package com.zalvevio.genomics.base.bisulfitesequencing.algo;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

/**
 * Parameters of Create RRBS-fragment Track: the restriction site and the fragment sizes kept.
 */
public class RrbsTrackParameters extends AlgoParametersInterpreter {
    public final StringKey restrictionSite = Keys.newStringKey(this, "restriction-site").labelled("Restriction site")
            .describedAs("The site the enzyme recognizes, '^' where it cuts").defaultsTo("C^CGG").done();
    /**
     * Each length has its own range of 1 to Integer.MAX_VALUE, and these keys do not relate the
     * two lengths to each other. The defaults are 40 and 220.
     */
    public final IntegerKey minimumLength = Keys.newIntegerKey(this, "minimum-length").labelled("Minimum fragment length")
            .defaultsTo(40).withRange(1, Integer.MAX_VALUE).done();
    public final IntegerKey maximumLength = Keys.newIntegerKey(this, "maximum-length").labelled("Maximum fragment length")
            .defaultsTo(220).withRange(1, Integer.MAX_VALUE).done();

    public RrbsTrackParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "rrbs_track";
    }
}
