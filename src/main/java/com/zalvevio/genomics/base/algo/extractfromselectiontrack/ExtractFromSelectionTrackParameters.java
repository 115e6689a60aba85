/*
 * Declares how reads are taken into a new reads track: whether reads that overlap the selection's
 * edge count, and a fallback region given by chromosome, start and end. The fallback coordinates
 * are one-based and inclusive, so start 1 and end 100 cover the first hundred bases. The keys are
 * built in field initialisers after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.extractfromselectiontrack;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

/**
 * Parameters of Create Reads Track from Selection. The selection is the one made in the track's
 * view; without one, the region given here (one-based, inclusive) is used.
 */
public class ExtractFromSelectionTrackParameters extends AlgoParametersInterpreter {
    /**
     * Defaults to true, so reads that only overlap the selection are included unless this is
     * turned off.
     */
    public final BooleanKey partlyInside = Keys.newBooleanKey(this, "partly-inside").labelled("Include reads partly inside the selection")
            .defaultsTo(true).done();
    /**
     * Unlike start, this is optional and has no default, so it can stay empty when a selection
     * exists.
     */
    public final StringKey chromosome = Keys.newStringKey(this, "chromosome").labelled("Chromosome")
            .describedAs("Used when nothing is selected in the track").optional().done();
    /**
     * Coordinates are one-based: the lowest value is 1, which is also the default, so the region
     * starts at the first base unless it is set.
     */
    public final IntegerKey start = Keys.newIntegerKey(this, "start").labelled("Region start").defaultsTo(1)
            .withRange(1, Integer.MAX_VALUE).done();
    /**
     * This is optional with no default. start and end are ranged separately, so these keys alone
     * do not enforce that end is at least start.
     */
    public final IntegerKey end = Keys.newIntegerKey(this, "end").labelled("Region end").withRange(1, Integer.MAX_VALUE).optional().done();

    public ExtractFromSelectionTrackParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "extract_from_selection_track";
    }
}
