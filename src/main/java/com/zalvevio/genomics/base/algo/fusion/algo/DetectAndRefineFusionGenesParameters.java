/*
 * Declares the inputs for detecting fusion genes: the transcript sequences that reads may be split
 * across, the shortest part allowed on each side, and how many reads must support a fusion. The
 * keys are built in field initialisers after super(parameters) returns.
 */
package com.zalvevio.genomics.base.algo.fusion.algo;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;

/**
 * Parameters of Detect and Refine Fusion Genes.
 */
public class DetectAndRefineFusionGenesParameters extends AlgoParametersInterpreter {
    /**
     * Only NucleotideSequenceSource objects fit; the key is required and has no default.
     */
    public final ClcObjectKey transcripts = Keys.newClcObjectKey(this, "transcripts", NucleotideSequenceSource.class)
            .labelled("Transcript sequences").describedAs("The transcripts that reads are split across").done();
    /**
     * Defaults to 10 within 1 to 1000, so each part of a split read is at least one base long.
     */
    public final IntegerKey minimumAnchor = Keys.newIntegerKey(this, "minimum-anchor").labelled("Minimum length of each part")
            .defaultsTo(10).withRange(1, 1000).done();
    /**
     * Defaults to 2 with a lower bound of 1, so a single supporting read is the lowest setting
     * allowed.
     */
    public final IntegerKey minimumReads = Keys.newIntegerKey(this, "minimum-reads").labelled("Minimum number of supporting reads")
            .defaultsTo(2).withRange(1, Integer.MAX_VALUE).done();

    public DetectAndRefineFusionGenesParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "detect_and_refine_fusion_genes";
    }
}
