// Stand-in for the workbench's ReadMappingParameters: the parameters of Map Reads to Reference.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.Track;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequence;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.list.paired.PairedSequenceListTools;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.workbench.WorkbenchManager;

import java.util.List;

public class ReadMappingParameters extends AlgoParametersInterpreter {
    public enum MaskingMode { NO_MASKING, INCLUDE, EXCLUDE }

    public enum RepeatMode { MAP_RANDOMLY, IGNORE }

    public enum OutputMode { CREATE_READS_TRACK, CREATE_STAND_ALONE }

    static final ParameterGroup REFERENCES = ParameterGroup.topLevel("References", "Select references");
    static final ParameterGroup MAPPING = ParameterGroup.topLevel("Mapping options", "Set mapping options");

    public final ClcObjectKey references = Keys.newClcObjectKey(this, "references", NucleotideSequence.class, Track.class)
            .labelled("References").describedAs("The sequences the reads are mapped to").inGroup(REFERENCES)
            .withMultiplicity(1, Integer.MAX_VALUE).done();
    public final EnumKey<MaskingMode> maskingMode = Keys.newEnumKey(this, "masking-mode", MaskingMode.class)
            .labelled("Masking mode").defaultsTo(MaskingMode.NO_MASKING).inGroup(REFERENCES).done();
    public final ClcObjectKey maskingTrack = Keys.newClcObjectKey(this, "masking-track", Track.class)
            .labelled("Masking track").inGroup(REFERENCES).optional().done();
    public final IntegerKey mismatchCost = Keys.newIntegerKey(this, "mismatch-cost").labelled("Mismatch cost")
            .defaultsTo(2).withRange(1, 3).inGroup(MAPPING).done();
    public final IntegerKey insertionCost = Keys.newIntegerKey(this, "insertion-cost").labelled("Insertion cost")
            .defaultsTo(3).withRange(1, 3).inGroup(MAPPING).done();
    public final IntegerKey deletionCost = Keys.newIntegerKey(this, "deletion-cost").labelled("Deletion cost")
            .defaultsTo(3).withRange(1, 3).inGroup(MAPPING).done();
    public final DoubleKey lengthFraction = Keys.newDoubleKey(this, "length-fraction").labelled("Length fraction")
            .defaultsTo(0.5).withRange(0, 1).inGroup(MAPPING).done();
    public final DoubleKey similarityFraction = Keys.newDoubleKey(this, "similarity-fraction").labelled("Similarity fraction")
            .defaultsTo(0.8).withRange(0, 1).inGroup(MAPPING).done();
    public final BooleanKey globalAlignment = Keys.newBooleanKey(this, "global-alignment").labelled("Global alignment")
            .defaultsTo(false).inGroup(MAPPING).done();
    public final BooleanKey autoDetectPairedDistances = Keys.newBooleanKey(this, "auto-detect-paired-distances")
            .labelled("Auto-detect paired distances").defaultsTo(true).inGroup(MAPPING).done();
    public final EnumKey<RepeatMode> nonSpecificMatchHandling = Keys.newEnumKey(this, "non-specific-match-handling", RepeatMode.class)
            .labelled("Non-specific match handling").defaultsTo(RepeatMode.MAP_RANDOMLY).inGroup(MAPPING).done();
    public final EnumKey<OutputMode> outputMode = Keys.newEnumKey(this, "output-mode", OutputMode.class)
            .labelled("Output mode").defaultsTo(OutputMode.CREATE_STAND_ALONE).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey createReport = Keys.newBooleanKey(this, "create-report").labelled("Create report")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey collectUnmapped = Keys.newBooleanKey(this, "collect-unmapped").labelled("Collect unmapped reads")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public ReadMappingParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "read_mapping";
    }

    /** Paired distances can be detected when some input is a paired read list. */
    public boolean canAutoDetectPairedDistances(List<ClcObject> inputs) {
        return PairedSequenceListTools.containsPairedSequenceData(inputs.toArray(new ClcObject[0]));
    }

    public void enrichHistoryEntry(HistoryEntry entry, List<ClcObject> inputs, WorkbenchManager manager) {
        enrichHistoryEntry(entry, manager);
        for (ClcObject o : inputs) {
            entry.addReferredObject(o);
        }
    }
}
