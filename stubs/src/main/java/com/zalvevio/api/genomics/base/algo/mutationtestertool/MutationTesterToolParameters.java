// Stand-in for the workbench's MutationTesterToolParameters: the parameters of Identify Known Mutations from Mappings.
package com.zalvevio.api.genomics.base.algo.mutationtestertool;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.ParameterGroup;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.IntegerKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;

public class MutationTesterToolParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey variantTrack = Keys.newClcObjectKey(this, "variant-track", VariantTrack.class)
            .labelled("Variant track").describedAs("The known mutations to look for").done();
    public final IntegerKey minimumCoverage = Keys.newIntegerKey(this, "minimum-coverage").labelled("Minimum coverage")
            .defaultsTo(30).withRange(1, Integer.MAX_VALUE).done();
    public final BooleanKey createIndividualTracks = Keys.newBooleanKey(this, "create-individual-tracks")
            .labelled("Create individual track").defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();
    public final BooleanKey createOverviewTrack = Keys.newBooleanKey(this, "create-overview-track")
            .labelled("Create overview track").defaultsTo(true).inGroup(ParameterGroup.OUTPUT_OPTIONS).done();

    public MutationTesterToolParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "mutation_tester_tool";
    }
}
