// Stand-in for the workbench's ExtractReadsBasedOnOverlapParameters: the parameters of Extract Reads.
package com.zalvevio.api.genomics.base.algo.extractoverlappingreads;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;

public class ExtractReadsBasedOnOverlapParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey regions = Keys.newClcObjectKey(this, "regions", FeatureTrack.class).labelled("Regions")
            .describedAs("Without regions, every read is extracted").optional().done();
    public final BooleanKey keepOverlapping = Keys.newBooleanKey(this, "keep-overlapping").labelled("Extract reads that overlap the regions")
            .describedAs("Cleared, the reads outside the regions are extracted").defaultsTo(true).done();
    public final BooleanKey reverseReads = Keys.newBooleanKey(this, "reverse-reads").labelled("Include reverse reads").defaultsTo(true).done();
    public final BooleanKey forwardReads = Keys.newBooleanKey(this, "forward-reads").labelled("Include forward reads").defaultsTo(true).done();

    public ExtractReadsBasedOnOverlapParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "extract_reads_based_on_overlap";
    }
}
