/*
 * Declares the keys of duplicate mapped read removal on an AlgoParameters store. One integer
 * tolerance decides when reads count as copies, and two flags, grouped under output options,
 * decide which extra outputs are made.
 */
package com.zalvevio.plugins.duplicatemappedreadsremoval;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

/**
 * Parameters of Remove Duplicate Mapped Reads: how many differing bases two reads at the same place
 * may have and still count as copies, and which outputs are made.
 */
class DuplicateMappedReadsRemovalParameters extends AlgoParametersInterpreter {

    /**
     * 0 means only reads with no differing bases count as copies. The default of 1 allows one
     * difference, and at most 10 can be set.
     */
    final IntegerKey threshold = Keys.newIntegerKey(this, "threshold").labelled("Maximum differences between copies")
            .defaultsTo(1).withRange(0, 10).done();

    /**
     * The duplicate list is off by default, so by default only the kept reads and the report are
     * produced.
     */
    final BooleanKey saveDuplicates = Keys.newBooleanKey(this, "save-duplicates").labelled("Create list of duplicates")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    /**
     * The report is on by default. Both flags sit in the output options group.
     */
    final BooleanKey createReport = Keys.newBooleanKey(this, "create-report").labelled("Create report")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    DuplicateMappedReadsRemovalParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "duplicate_mapped_reads_removal";
    }
}
