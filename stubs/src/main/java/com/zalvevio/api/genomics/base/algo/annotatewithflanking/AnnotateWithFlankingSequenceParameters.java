// Stand-in for the workbench's AnnotateWithFlankingSequenceParameters.
package com.zalvevio.api.genomics.base.algo.annotatewithflanking;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;

public class AnnotateWithFlankingSequenceParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey symbol_source = Keys.newClcObjectKey(this, "reference", SymbolTrack.class)
            .labelled("Reference sequence track").done();
    public final IntegerKey flanking_size = Keys.newIntegerKey(this, "flanking-size").labelled("Flanking size")
            .describedAs("The bases on each side of the variant").defaultsTo(5).withRange(1, 1000).done();

    public AnnotateWithFlankingSequenceParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "annotate_with_flanking_sequence";
    }
}
