// Stand-in for the workbench's CallMethylationLevelsParametersInterpreter: the parameters of Call Methylation Levels.
package com.zalvevio.api.genomics.base.bisulfitesequencing.algo;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;

public class CallMethylationLevelsParametersInterpreter extends AlgoParametersInterpreter {
    public final IntegerKey minimumCoverage = Keys.newIntegerKey(this, "minimum-coverage").labelled("Minimum coverage")
            .describedAs("CpG sites with fewer informative reads are not reported").defaultsTo(1).withRange(1, Integer.MAX_VALUE).done();
    public final BooleanKey bothStrands = Keys.newBooleanKey(this, "both-strands").labelled("Combine both strands of a CpG")
            .defaultsTo(true).done();

    public CallMethylationLevelsParametersInterpreter(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "call_methylation_levels";
    }
}
