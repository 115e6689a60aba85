// Stand-in for the workbench's DbVariantFilterParameters: the parameters of Filter against Known Variants.
package com.zalvevio.api.genomics.base.gis.parameter;

import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.algorithm.parameter.keys.BooleanKey;
import com.zalvevio.api.base.algorithm.parameter.keys.ClcObjectKey;
import com.zalvevio.api.base.algorithm.parameter.keys.EnumKey;
import com.zalvevio.api.base.algorithm.parameter.keys.Keys;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;

public class DbVariantFilterParameters extends AlgoParametersInterpreter {
    public enum FilterAction { KEEP_IDENTIFIED_MATCH, KEEP_IDENTIFIED, KEEP_UNIDENTIFIED }

    public final ClcObjectKey key_parameter_tracks = Keys.newClcObjectKey(this, "tracks", VariantTrack.class)
            .labelled("Variant database tracks").withMultiplicity(1, Integer.MAX_VALUE).done();
    public final BooleanKey autoJoin = Keys.newBooleanKey(this, "auto-join").labelled("Join adjacent MNVs and SNVs")
            .defaultsTo(false).done();
    public final EnumKey<FilterAction> filterAction = Keys.newEnumKey(this, "filter-action", FilterAction.class)
            .labelled("Filter action").defaultsTo(FilterAction.KEEP_IDENTIFIED_MATCH).done();

    public DbVariantFilterParameters(AlgoParameters parameters) {
        super(parameters);
    }

    @Override
    public String getClassKey() {
        return "db_variant_filter";
    }
}
