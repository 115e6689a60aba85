// Stand-in for the workbench's StructuralVariantDetectionInterpreter: the parameters of InDels and Structural Variants.
package com.zalvevio.api.genomics.base.algo.structuralvariation;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class StructuralVariantDetectionInterpreter extends AlgoParametersInterpreter {
    public final IntegerKey minimumReads = Keys.newIntegerKey(this, "minimum-reads").labelled("Minimum number of reads")
            .describedAs("Reads that must break at a position for it to be a breakpoint").defaultsTo(2).withRange(1, Integer.MAX_VALUE).done();
    public final IntegerKey minimumTail = Keys.newIntegerKey(this, "minimum-tail").labelled("Minimum unaligned end")
            .describedAs("Bases after the break that no longer match the reference").defaultsTo(5).withRange(2, 1000).done();
    public final BooleanKey report = Keys.newBooleanKey(this, "create-report").labelled("Create report")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey breakpoints = Keys.newBooleanKey(this, "create-breakpoints").labelled("Create breakpoints")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey indel = Keys.newBooleanKey(this, "create-indels").labelled("Create InDel variants")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey structVariants = Keys.newBooleanKey(this, "create-structural-variants").labelled("Create structural variations")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public StructuralVariantDetectionInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "structural_variant_detection";
    }
}
