// Stand-in for the workbench's CombinedVariantParameters: the filters shared by the variant detection tools.
package com.zalvevio.api.genomics.base.algo.combinedvariantcaller;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;

public abstract class CombinedVariantParameters extends AlgoParametersInterpreter {
    public enum IgnoreNonSpecificType { NO, REGION, READ }

    protected static final ParameterGroup GENERAL = ParameterGroup.topLevel("General filters", "General filters");
    protected static final ParameterGroup COUNTS = ParameterGroup.childOf(GENERAL, "Coverage and count filters");
    protected static final ParameterGroup NOISE = ParameterGroup.topLevel("Noise filters", "Noise filters");

    public final IntegerKey maximumCoverage = Keys.newIntegerKey(this, "maximum-coverage").labelled("Ignore positions with coverage above")
            .defaultsTo(100000).withRange(1, Integer.MAX_VALUE).inGroup(GENERAL).done();
    public final ClcObjectKey maskingTrack = Keys.newClcObjectKey(this, "masking-track", Track.class).labelled("Restrict calling to target regions")
            .inGroup(GENERAL).optional().done();
    public final BooleanKey ignoreBrokenPairs = Keys.newBooleanKey(this, "ignore-broken-pairs").labelled("Ignore broken pairs")
            .defaultsTo(true).inGroup(GENERAL).done();
    public final EnumKey<IgnoreNonSpecificType> ignoreNonSpecificMatches = Keys.newEnumKey(this, "ignore-non-specific", IgnoreNonSpecificType.class)
            .labelled("Ignore non-specific matches").defaultsTo(IgnoreNonSpecificType.READ).inGroup(GENERAL).done();
    public final IntegerKey minimumIgnoreReadLength = Keys.newIntegerKey(this, "minimum-ignore-read-length").labelled("Minimum read length")
            .defaultsTo(20).withRange(1, Integer.MAX_VALUE).inGroup(GENERAL).done();
    public final IntegerKey minimumCoverage = Keys.newIntegerKey(this, "minimum-coverage").labelled("Minimum coverage")
            .defaultsTo(10).withRange(1, Integer.MAX_VALUE).inGroup(COUNTS).done();
    public final IntegerKey minimumCount = Keys.newIntegerKey(this, "minimum-count").labelled("Minimum count")
            .defaultsTo(2).withRange(1, Integer.MAX_VALUE).inGroup(COUNTS).done();
    public final DoubleKey minimumFrequency = Keys.newDoubleKey(this, "minimum-frequency").labelled("Minimum frequency (%)")
            .defaultsTo(20.0).withRange(0, 100).inGroup(COUNTS).done();
    public final BooleanKey useQualityFilter = Keys.newBooleanKey(this, "use-quality-filter").labelled("Base quality filter")
            .defaultsTo(false).inGroup(NOISE).done();
    public final IntegerKey qualityRadius = Keys.newIntegerKey(this, "quality-radius").labelled("Neighborhood radius")
            .defaultsTo(5).withRange(0, 1000).inGroup(NOISE).done();
    public final IntegerKey qualityMinCentral = Keys.newIntegerKey(this, "quality-min-central").labelled("Minimum central quality")
            .defaultsTo(20).withRange(0, 64).inGroup(NOISE).done();
    public final IntegerKey qualityMinRegion = Keys.newIntegerKey(this, "quality-min-region").labelled("Minimum neighborhood quality")
            .defaultsTo(15).withRange(0, 64).inGroup(NOISE).done();
    public final BooleanKey useDirectionFilter = Keys.newBooleanKey(this, "use-direction-filter").labelled("Read direction filter")
            .defaultsTo(false).inGroup(NOISE).done();
    public final DoubleKey directionFrequency = Keys.newDoubleKey(this, "direction-frequency").labelled("Direction frequency (%)")
            .defaultsTo(5.0).withRange(0, 100).inGroup(NOISE).done();
    public final BooleanKey useRelativeReadDirectionFilter = Keys.newBooleanKey(this, "use-relative-read-direction-filter")
            .labelled("Relative read direction filter").defaultsTo(true).inGroup(NOISE).done();
    public final DoubleKey relativeReadDirectionSignificance = Keys.newDoubleKey(this, "relative-read-direction-significance")
            .labelled("Significance (%)").defaultsTo(1.0).withRange(0, 100).inGroup(NOISE).done();
    public final BooleanKey useReadPositionFilter = Keys.newBooleanKey(this, "use-read-position-filter").labelled("Read position filter")
            .defaultsTo(false).inGroup(NOISE).done();
    public final DoubleKey readPositionSignificance = Keys.newDoubleKey(this, "read-position-significance").labelled("Significance (%)")
            .defaultsTo(1.0).withRange(0, 100).inGroup(NOISE).done();
    public final BooleanKey usePyroFilter = Keys.newBooleanKey(this, "use-pyro-filter").labelled("Remove pyro-error variants")
            .defaultsTo(false).inGroup(NOISE).done();
    public final IntegerKey pyroFilterLength = Keys.newIntegerKey(this, "pyro-filter-length").labelled("In homopolymer regions with minimum length")
            .defaultsTo(3).withRange(1, 1000).inGroup(NOISE).done();
    public final DoubleKey pyroFilterMaximumFrequency = Keys.newDoubleKey(this, "pyro-filter-maximum-frequency")
            .labelled("With frequency below (%)").defaultsTo(0.8).withRange(0, 100).inGroup(NOISE).done();

    protected CombinedVariantParameters(AlgoParameters parameters) {
        super(parameters);
    }
}
