// Stand-in for the workbench's MergeOverlappingPairsInterpreter: the parameters of Merge Overlapping Pairs.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class MergeOverlappingPairsInterpreter extends AlgoParametersInterpreter {
    public final IntegerKey misMatchCost = Keys.newIntegerKey(this, "mismatch-cost").labelled("Mismatch cost").defaultsTo(2).withRange(1, 10).done();
    public final IntegerKey gapCost = Keys.newIntegerKey(this, "gap-cost").labelled("Gap cost").defaultsTo(3).withRange(1, 10).done();
    public final IntegerKey maxUnalignedEnd = Keys.newIntegerKey(this, "max-unaligned-end").labelled("Max unaligned end mismatches")
            .describedAs("Mismatches allowed in the overlap").defaultsTo(1).withRange(0, 100).done();
    public final IntegerKey minScore = Keys.newIntegerKey(this, "min-score").labelled("Minimum score").defaultsTo(8).withRange(1, 1000).done();
    public final BooleanKey createReport = Keys.newBooleanKey(this, "create-report").labelled("Create report")
            .defaultsTo(false).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public MergeOverlappingPairsInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "merge_overlapping_pairs";
    }
}
