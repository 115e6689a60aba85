// Stand-in for the workbench's AbstractMultipleTrackTypesOverlapAlgo: an engine that annotates tracks of several kinds by what overlaps them.
package com.zalvevio.api.genomics.base.gis.algo;

import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.parameter.AlgoParameters;
import com.zalvevio.api.base.algorithm.parameter.AlgoParametersInterpreter;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;

public abstract class AbstractMultipleTrackTypesOverlapAlgo extends StandInAlgo {
    protected AbstractMultipleTrackTypesOverlapAlgo(ApplicationContext context, String name, String classKey,
                                                    Function<AlgoParameters, ? extends AlgoParametersInterpreter> interpreter) {
        super(context, name, classKey, interpreter);
    }

    /** The kinds of tracks the engine annotates. */
    public Collection<Class<?>> getSupportedTrackClasses() {
        return Arrays.asList(VariantTrack.class, FeatureTrack.class);
    }

    public String getSupportedTracksInputRestrictorDescription() {
        return "Select a variant track or an annotation track";
    }
}
