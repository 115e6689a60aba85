// Stand-in for the workbench's MappingReportParameters: the parameters of QC for Read Mapping.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

public class MappingReportParameters extends AlgoParametersInterpreter {
    public final IntegerKey longContigsThreshold = Keys.newIntegerKey(this, "long-contigs-threshold").labelled("Long contigs threshold")
            .defaultsTo(2000).withRange(0, Integer.MAX_VALUE).done();
    public final IntegerKey shortContigsThreshold = Keys.newIntegerKey(this, "short-contigs-threshold").labelled("Short contigs threshold")
            .defaultsTo(500).withRange(0, Integer.MAX_VALUE).done();
    public final BooleanKey createPerReferenceTable = Keys.newBooleanKey(this, "create-per-reference-table")
            .labelled("Create table with statistics for each mapping").defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public MappingReportParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "mapping_report";
    }

    /** The contig thresholds only matter for de novo results. */
    public void enrichHistoryEntry(HistoryEntry entry, boolean isDeNovo) {
        if (isDeNovo) {
            longContigsThreshold.enrichHistoryEntry(entry);
            shortContigsThreshold.enrichHistoryEntry(entry);
        }
        createPerReferenceTable.enrichHistoryEntry(entry);
    }
}
