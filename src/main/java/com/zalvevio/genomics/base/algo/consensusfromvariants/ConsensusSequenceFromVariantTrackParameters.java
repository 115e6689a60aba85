/*
 * Declares the inputs for building consensus sequences from called variants: a nucleotide
 * reference, a frequency cutoff in percent, and two masking settings that share the MASKING group.
 * The keys are built in field initialisers, which run after super(parameters) returns, so the
 * parameters are already held when they are created.
 */
package com.zalvevio.genomics.base.algo.consensusfromvariants;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;

/**
 * Parameters of Create Consensus Sequences from Variants.
 */
public class ConsensusSequenceFromVariantTrackParameters extends AlgoParametersInterpreter {
    /**
     * One top-level group holds both maskLowCoverage and minimumCoverage.
     */
    static final ParameterGroup MASKING = ParameterGroup.topLevel("Masking", "Set masking options");

    public final ClcObjectKey reference = Keys.newClcObjectKey(this, "reference", NucleotideSequenceSource.class)
            .labelled("Reference sequence").describedAs("The sequences the variants were called against").done();
    /**
     * This is a percentage, not a fraction: the default is 50.0 within 0 to 100, so half the reads
     * is written as 50 and not as 0.5.
     */
    public final DoubleKey minimumFrequency = Keys.newDoubleKey(this, "minimum-frequency").labelled("Minimum frequency (%)")
            .describedAs("Variants seen in fewer of the reads are left out").defaultsTo(50.0).withRange(0, 100).done();
    /**
     * Defaults to false, so low-coverage masking stays off unless it is set.
     */
    public final BooleanKey maskLowCoverage = Keys.newBooleanKey(this, "mask-low-coverage").labelled("Mask low coverage variants")
            .defaultsTo(false).inGroup(MASKING).done();
    /**
     * Defaults to 10 with a lower bound of 0; a position with coverage 9 counts as less than 10.
     * The two masking keys are ranged and defaulted separately.
     */
    public final IntegerKey minimumCoverage = Keys.newIntegerKey(this, "minimum-coverage").labelled("Minimum coverage")
            .describedAs("Variant positions with less coverage are masked with N").defaultsTo(10).withRange(0, Integer.MAX_VALUE).inGroup(MASKING).done();

    public ConsensusSequenceFromVariantTrackParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "consensus_from_variants";
    }
}
