// Stand-in for the workbench's RnaSeqInterpreter: the parameters of RNA-Seq Analysis.
package com.zalvevio.api.base.algorithm.parameter.interpreters;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.sequence.NucleotideSequenceSource;

public class RnaSeqInterpreter extends AlgoParametersInterpreter {
    public final ClcObjectKey transcripts = Keys.newClcObjectKey(this, "transcripts", NucleotideSequenceSource.class)
            .labelled("Transcript sequences").describedAs("Reads are counted on the transcript they match").done();
    public final BooleanKey bothStrands = Keys.newBooleanKey(this, "both-strands").labelled("Count reads on both strands")
            .defaultsTo(true).done();
    public final BooleanKey createReport = Keys.newBooleanKey(this, "create-report").labelled("Create report")
            .defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public RnaSeqInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "rna_seq";
    }
}
