// Stand-in for the workbench's DbVariantAnnotationParameters: the parameters of Annotate from Known Variants.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;

public class DbVariantAnnotationParameters extends AlgoParametersInterpreter {
    public final ClcObjectKey key_parameter_tracks = Keys.newClcObjectKey(this, "tracks", VariantTrack.class)
            .labelled("Known variants tracks").withMultiplicity(1, Integer.MAX_VALUE).done();
    public final BooleanKey autoJoin = Keys.newBooleanKey(this, "auto-join").labelled("Join adjacent MNVs and SNVs")
            .defaultsTo(false).done();

    public DbVariantAnnotationParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "db_variant_annotation";
    }
}
