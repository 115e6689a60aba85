// Stand-in for the workbench's ReadMapperV2Parameters: the read alignment parameters shared with de novo map-back.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.DoubleKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class ReadMapperV2Parameters extends AlgoParametersInterpreter {
    public enum AlignMode { GLOBAL, LOCAL }

    public final IntegerKey mismatchCost = Keys.newIntegerKey(this, "mismatch-cost").labelled("Mismatch cost")
            .defaultsTo(2).withRange(1, 3).done();
    public final IntegerKey insertCost = Keys.newIntegerKey(this, "insertion-cost").labelled("Insertion cost")
            .defaultsTo(3).withRange(1, 3).done();
    public final IntegerKey deletionCost = Keys.newIntegerKey(this, "deletion-cost").labelled("Deletion cost")
            .defaultsTo(3).withRange(1, 3).done();
    public final DoubleKey lengthFraction = Keys.newDoubleKey(this, "length-fraction").labelled("Length fraction")
            .defaultsTo(0.5).withRange(0, 1).done();
    public final DoubleKey similarityFraction = Keys.newDoubleKey(this, "similarity-fraction").labelled("Similarity fraction")
            .defaultsTo(0.8).withRange(0, 1).done();
    public final EnumKey<AlignMode> alignmentMode = Keys.newEnumKey(this, "alignment-mode", AlignMode.class)
            .labelled("Alignment mode").defaultsTo(AlignMode.LOCAL).done();

    public ReadMapperV2Parameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "read_mapper_v2";
    }
}
