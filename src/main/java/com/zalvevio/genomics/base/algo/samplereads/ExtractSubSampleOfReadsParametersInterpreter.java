/*
 * Declares how reads are subsampled. Two enums choose between a fixed count and a percentage, and
 * between a reproducible and a random sample. Further keys hold the count, the percentage and a
 * shuffle flag. isEnabled ties each of these dependent keys to the enum value that makes it
 * relevant, so only the keys the current choices use report themselves enabled.
 */
package com.zalvevio.genomics.base.algo.samplereads;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Subsample Sequence List: how many reads are kept, and how they are picked.
 */
public class ExtractSubSampleOfReadsParametersInterpreter extends AlgoParametersInterpreter {
    public enum SampleSizeType { SAMPLE_SIZE, SAMPLE_PERCENTAGE }

    public enum SampleType { SAMPLE_REPRODUCIBLE, SAMPLE_RANDOM }

    public final EnumKey<SampleSizeType> sampleSizeType = Keys.newEnumKey(this, "sample-size-type", SampleSizeType.class)
            .labelled("Sample size type").defaultsTo(SampleSizeType.SAMPLE_SIZE).done();
    /**
     * Read only when sampleSizeType is SAMPLE_SIZE, as isEnabled shows. The lower bound is 1,
     * while the percentage's range starts at 0.
     */
    public final IntegerKey sampleSize = Keys.newIntegerKey(this, "sample-size").labelled("Sample size")
            .describedAs("Number of reads, or of pairs for paired reads").defaultsTo(1000).withRange(1, Integer.MAX_VALUE).done();
    public final DoubleKey samplePercentage = Keys.newDoubleKey(this, "sample-percentage").labelled("Sample percentage")
            .defaultsTo(10.0).withRange(0, 100).done();
    public final EnumKey<SampleType> sampleType = Keys.newEnumKey(this, "sample-type", SampleType.class)
            .labelled("Sample type").defaultsTo(SampleType.SAMPLE_REPRODUCIBLE).done();
    /**
     * Read only when sampleType is SAMPLE_RANDOM; the reproducible default leaves it disabled.
     */
    public final BooleanKey shuffle = Keys.newBooleanKey(this, "shuffle").labelled("Shuffle the sampled reads")
            .defaultsTo(false).done();

    public ExtractSubSampleOfReadsParametersInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "sample_reads";
    }

    /** The size is set by count or by percentage; shuffling only applies to random samples. */
    public boolean isEnabled(Key<?> key) {
        // Keys are compared by identity, which works because each key is one final field of this
        // same interpreter.
        if (key == sampleSize) {
            return sampleSizeType.get() == SampleSizeType.SAMPLE_SIZE;
        }
        if (key == samplePercentage) {
            return sampleSizeType.get() == SampleSizeType.SAMPLE_PERCENTAGE;
        }
        if (key == shuffle) {
            return sampleType.get() == SampleType.SAMPLE_RANDOM;
        }
        // Every other key, including the two enum keys that steer the rest, is always enabled.
        // With the defaults SAMPLE_SIZE and SAMPLE_REPRODUCIBLE, sampleSize is enabled while
        // samplePercentage and shuffle are not.
        return true;
    }
}
