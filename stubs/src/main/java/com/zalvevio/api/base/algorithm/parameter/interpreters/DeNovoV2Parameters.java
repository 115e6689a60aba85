// Stand-in for the workbench's DeNovoV2Parameters: the graph parameters of De Novo Assembly.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;

public class DeNovoV2Parameters extends AlgoParametersInterpreter {
    public final BooleanKey wordSizeAuto = Keys.newBooleanKey(this, "word-size-auto").labelled("Automatic word size")
            .defaultsTo(true).done();
    public final IntegerKey wordSize = Keys.newIntegerKey(this, "word-size").labelled("Word size")
            .defaultsTo(20).withRange(12, 64).done();
    public final BooleanKey bubbleSizeAuto = Keys.newBooleanKey(this, "bubble-size-auto").labelled("Automatic bubble size")
            .defaultsTo(true).done();
    public final IntegerKey bubbleSize = Keys.newIntegerKey(this, "bubble-size").labelled("Bubble size")
            .defaultsTo(50).withRange(1, 5000).done();
    public final ClcObjectKey guidanceOnly = Keys.newClcObjectKey(this, "guidance-only", NucleotideSequenceSource.class)
            .labelled("Guidance only reads").optional().withMultiplicity(0, Integer.MAX_VALUE).done();
    public final IntegerKey minContigLength = Keys.newIntegerKey(this, "min-contig-length").labelled("Minimum contig length")
            .defaultsTo(200).withRange(1, Integer.MAX_VALUE).done();
    public final BooleanKey autoDetectPairedDistances = Keys.newBooleanKey(this, "auto-detect-paired-distances")
            .labelled("Auto-detect paired distances").defaultsTo(true).done();
    public final BooleanKey performScaffolding = Keys.newBooleanKey(this, "perform-scaffolding").labelled("Perform scaffolding")
            .defaultsTo(true).done();

    public DeNovoV2Parameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "de_novo_v2";
    }
}
