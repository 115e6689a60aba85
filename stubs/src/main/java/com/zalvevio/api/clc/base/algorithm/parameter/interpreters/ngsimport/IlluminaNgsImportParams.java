// Stand-in for the workbench's IlluminaNgsImportParams: the settings of the Illumina read import.
package com.zalvevio.api.clc.base.algorithm.parameter.interpreters.ngsimport;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IlluminaNgsImportParams extends NgsImportParamsReadOrientation {
    /** How the quality letters of the files are encoded. */
    public enum QualityScoreType {
        PHRED33("NCBI/Sanger or Illumina Pipeline 1.8 and later", 33),
        PHRED64("Illumina Pipeline 1.3 and 1.4", 64),
        ILLUMINA_TRIM("Illumina Pipeline 1.5 to 1.7", 64);

        private final String label;
        private final int offset;

        QualityScoreType(String label, int offset) {
            this.label = label;
            this.offset = offset;
        }

        /** The character value of quality 0. */
        public int getOffset() {
            return offset;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public final EnumKey<QualityScoreType> qualityScore = Keys.newEnumKey(this, "quality-score", QualityScoreType.class)
            .labelled("Quality scores").defaultsTo(QualityScoreType.PHRED33).done();
    public final BooleanKey useQSeqFilter = Keys.newBooleanKey(this, "remove-failed-reads").labelled("Remove failed reads")
            .defaultsTo(true).done();
    public final BooleanKey illuminaTrim = Keys.newBooleanKey(this, "trim").labelled("Trim reads").defaultsTo(false).done();
    public final BooleanKey joinLanes = Keys.newBooleanKey(this, "join-lanes").labelled("Join reads from different lanes")
            .defaultsTo(false).done();
    public final BooleanKey miSeqDemultiplexing = Keys.newBooleanKey(this, "miseq-demultiplexing").labelled("MiSeq de-multiplexing")
            .defaultsTo(false).done();
    public final BooleanKey useReadsOptions = Keys.newBooleanKey(this, "use-reads-options").labelled("Custom reads options")
            .describedAs("Group the files of a sample by the read designations in their names, such as R1 and R2").defaultsTo(false).done();
    public final StringKey readsOptions = Keys.newStringKey(this, "reads-options").labelled("Reads")
            .describedAs("The read designations in the file names, separated by commas; a sample's files become one list, paired when there are two")
            .defaultsTo("R1,R2").withMultiplicity(1, Integer.MAX_VALUE).done();

    public IlluminaNgsImportParams(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "ngs_import_illumina";
    }

    /** The read designations, each one trimmed. */
    public List<String> getReadsOptions() {
        return readsOptions.getAll().stream().flatMap(v -> List.of(v.split(",", -1)).stream()).map(String::trim).toList();
    }

    /** What is wrong with the read designations, or null when they can be used. */
    public String getInvalidReadsOptionsError() {
        List<String> options = getReadsOptions();
        if (options.stream().allMatch(String::isEmpty)) {
            return "empty";
        }
        Set<String> seen = new HashSet<>();
        for (String o : options) {
            if (o.isEmpty()) {
                return "missing a read designation between two commas";
            }
            if (!seen.add(o)) {
                return "repeating the read designation " + o;
            }
        }
        return null;
    }
}
