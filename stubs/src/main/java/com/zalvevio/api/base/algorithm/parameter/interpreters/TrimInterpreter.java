// Stand-in for the workbench's TrimInterpreter: the parameters of Trim Reads.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Key;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.free.datatypes.bioinformatics.trim.TrimAdapterList;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrimInterpreter extends AlgoParametersInterpreter {
    static final ParameterGroup QUALITY = ParameterGroup.topLevel("Quality trimming", "Quality trimming");
    static final ParameterGroup ADAPTER = ParameterGroup.topLevel("Adapter trimming", "Adapter trimming");
    static final ParameterGroup HOMOPOLYMER = ParameterGroup.topLevel("Homopolymer trimming", "Homopolymer trimming");
    static final ParameterGroup TRIMMING = ParameterGroup.topLevel("Sequence trimming", "Sequence trimming");
    static final ParameterGroup FILTERING = ParameterGroup.topLevel("Sequence filtering", "Sequence filtering");

    public final BooleanKey qualityTrim = Keys.newBooleanKey(this, "quality-trim").labelled("Trim using quality scores")
            .defaultsTo(true).inGroup(QUALITY).done();
    public final DoubleKey qualityLimit = Keys.newDoubleKey(this, "quality-limit").labelled("Quality limit")
            .describedAs("The error probability limit").defaultsTo(0.05).withRange(0, 1).inGroup(QUALITY).done();
    public final BooleanKey ambiguityTrim = Keys.newBooleanKey(this, "ambiguity-trim").labelled("Trim ambiguous nucleotides")
            .defaultsTo(true).inGroup(QUALITY).done();
    public final IntegerKey maxAmbiguities = Keys.newIntegerKey(this, "max-ambiguities").labelled("Maximum number of ambiguities")
            .defaultsTo(2).withRange(0, 1000).inGroup(QUALITY).done();
    public final BooleanKey keyReadthroughTrimmming = Keys.newBooleanKey(this, "readthrough").labelled("Automatic read-through adapter trimming")
            .describedAs("Remove the adapter that a short fragment reads into").defaultsTo(false).inGroup(ADAPTER).done();
    public final ClcObjectKey keyTrimLinkers = Keys.newClcObjectKey(this, "trim-adapter-list", TrimAdapterList.class)
            .labelled("Trim adapter list").describedAs("The adapters to remove from the reads").inGroup(ADAPTER).optional().done();
    public final BooleanKey homopolymerTrim = Keys.newBooleanKey(this, "homopolymer-trim").labelled("Trim homopolymers at the 3' end")
            .defaultsTo(false).inGroup(HOMOPOLYMER).done();
    public final IntegerKey homopolymerLength = Keys.newIntegerKey(this, "homopolymer-length").labelled("Minimum homopolymer length")
            .defaultsTo(10).withRange(2, 1000).inGroup(HOMOPOLYMER).done();
    public final IntegerKey trim5 = Keys.newIntegerKey(this, "trim-5").labelled("Nucleotides trimmed at the 5' end")
            .defaultsTo(0).withRange(0, 100000).inGroup(TRIMMING).done();
    public final IntegerKey trim3 = Keys.newIntegerKey(this, "trim-3").labelled("Nucleotides trimmed at the 3' end")
            .defaultsTo(0).withRange(0, 100000).inGroup(TRIMMING).done();
    public final IntegerKey minLength = Keys.newIntegerKey(this, "min-length").labelled("Discard reads below length")
            .defaultsTo(15).withRange(0, 100000).inGroup(FILTERING).done();
    public final IntegerKey maxLength = Keys.newIntegerKey(this, "max-length").labelled("Discard reads above length")
            .defaultsTo(100000).withRange(1, 10000000).inGroup(FILTERING).done();
    public final BooleanKey keepTrimmed = Keys.newBooleanKey(this, "save-discarded").labelled("Save discarded sequences")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public TrimInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "trim";
    }

    public List<Key<?>> getQualityTrimmingKeys() {
        return CreateList.of(qualityTrim, qualityLimit, ambiguityTrim, maxAmbiguities);
    }

    public List<Key<?>> getHomopolymerTrimKeys() {
        return CreateList.of(homopolymerTrim, homopolymerLength);
    }

    public List<Key<?>> getSequenceTrimmingKeys() {
        return CreateList.of(trim5, trim3);
    }

    public List<Key<?>> getSequenceFilteringKeys() {
        return CreateList.of(minLength, maxLength);
    }

    public boolean doReadthroughTrimming() {
        return keyReadthroughTrimmming.get();
    }

    public void setReadthroughTrimming(boolean value) {
        keyReadthroughTrimmming.put(value);
    }

    public TrimAdapterList getTrimLinkers(WorkbenchManager manager) {
        return (TrimAdapterList) keyTrimLinkers.getClcObject(manager);
    }

    /** Null clears the adapter list. */
    public void setTrimLinkers(TrimAdapterList list) {
        if (list == null) {
            keyTrimLinkers.putDefault();
        } else {
            keyTrimLinkers.put(list);
        }
    }

    public boolean isKeepTrimmed() {
        return keepTrimmed.get();
    }

    /** The keys of switched-off options, whose values don't matter for the run. */
    public Set<String> getHistoryKeysToIgnore(boolean workflow, WorkbenchManager manager) {
        Set<String> ignore = new HashSet<>();
        if (!qualityTrim.get()) {
            ignore.add(qualityLimit.getKey());
        }
        if (!ambiguityTrim.get()) {
            ignore.add(maxAmbiguities.getKey());
        }
        if (!homopolymerTrim.get()) {
            ignore.add(homopolymerLength.getKey());
        }
        if (getTrimLinkers(manager) == null) {
            ignore.add(keyTrimLinkers.getKey());
        }
        return ignore;
    }

    public void enrichHistoryEntryWithRelevantParameters(HistoryEntry entry, Set<String> keysToIgnore, WorkbenchManager manager) {
        for (Key<?> k : getKeyObjects()) {
            if (!keysToIgnore.contains(k.getKey())) {
                k.enrichHistoryEntry(entry, manager);
            }
        }
    }
}
