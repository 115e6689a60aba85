/*
 * Declares the four settings of the extraction algorithm in one Settings group and exposes them
 * through a KeyContainer for defaults and the wizard. The settings are the maximum read count, the
 * offset, whether the offset counts only included reads, and whether to also extract the
 * reference. The algorithm creates a fresh interpreter over its AlgoParameters each time it reads
 * these values.
 */
package com.zalvevio.plugins.actions.debugactions.matchtrack;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKeyBuilder;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKeyBuilder;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.KeyContainer;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

import java.util.Collection;
import java.util.Set;

public class ExtractSequenceFromMatchTrackParameters extends AlgoParametersInterpreter {

    /**
     * topLevel is declared before settingsGroup, because field initializers run in order and
     * settingsGroup is created as its child.
     */
    private final ParameterGroup topLevel = ParameterGroup.topLevel("top", "Parameters");

    //configure parameter groups
    private final ParameterGroup settingsGroup = ParameterGroup.childOf(topLevel, "Settings");

    /**
     * Assigned in the constructor body, which runs after all field initializers, so every key
     * below already exists when the container is built.
     */
    private final KeyContainer keys;

    /**
     * The default Integer.MAX_VALUE leaves the read count unbounded in practice.
     */
    public final IntegerKey alignmentsMax = ((IntegerKeyBuilder) Keys.newIntegerKey(this, "alignments-max")
            .labelled("Max alignments")
            .describedAs("The maximum number of alignments (reads)")
            .defaultsTo(Integer.MAX_VALUE))
            .inGroup(settingsGroup)
            .done();

    /**
     * Number of reads skipped before adding begins; the default 0 skips none.
     */
    public final IntegerKey alignmentsOffset = ((IntegerKeyBuilder) Keys.newIntegerKey(this, "alignments-offset")
            .labelled("Offset for alignments")
            .describedAs("Paging for extracting alignments")
            .defaultsTo(0))
            .inGroup(settingsGroup)
            .done();

    /**
     * When true, only reads actually added advance the paging index. When false, every visited
     * read does, including those outside the region and those trimmed to nothing.
     */
    public final BooleanKey alignmentsOffsetRelativeToIncluded = ((BooleanKeyBuilder) Keys.newBooleanKey(this, "alignments-offset-relative-to-included")
            .labelled("Offset is relative to included")
            .describedAs("The offset is increases with the reads we include (i.e., don't cut down)")
            .defaultsTo(true))
            .inGroup(settingsGroup)
            .done();

    /**
     * When true, calculate also posts a symbol track of the reference over the region.
     */
    public final BooleanKey extractSymbolTrack = ((BooleanKeyBuilder) Keys.newBooleanKey(this, "extract-symbol-track")
            .labelled("Also extract reference")
            .describedAs("Also extract the reference (symbol) track")
            .defaultsTo(false))
            .inGroup(settingsGroup)
            .done();

    public ExtractSequenceFromMatchTrackParameters(AlgoParameters parameters) {
        super(parameters);
        keys = new KeyContainer(
                alignmentsMax,
                alignmentsOffset,
                alignmentsOffsetRelativeToIncluded,
                extractSymbolTrack
        );
    }

    @Override
    public Collection<Key<?>> getKeyObjects() {
        return keys.getKeys();
    }

    public Set<String> getKeys() {
        return keys.getKeySet();
    }

    /**
     * Resets exactly the four keys held in the container.
     */
    @Override
    public void setToDefault() {
        keys.setToDefault();
    }

    @Override
    public String getClassKey() {
        return "extract_sequence_from_match_track_algo_parameters";
    }
}
