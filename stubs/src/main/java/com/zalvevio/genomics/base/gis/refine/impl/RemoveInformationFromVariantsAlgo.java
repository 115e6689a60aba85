// Stand-in for the engine that removes information from variants: drops the listed annotations, or all but them.
package com.zalvevio.genomics.base.gis.refine.impl;

import com.zalvevio.api.base.algorithm.AlgoException;
import com.zalvevio.api.base.algorithm.StandInAlgo;
import com.zalvevio.api.base.algorithm.StandInTracks;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Chromosome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.cursor.TrackItem;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.VariantTrack;
import com.zalvevio.api.free.datatypes.bioinformatics.variant.Variant;

import java.util.ArrayList;
import java.util.List;
import com.zalvevio.genomics.base.gis.refine.impl.RemoveInformationFromVariantsParameter.RemoveType;

import java.util.HashSet;
import java.util.Set;

public class RemoveInformationFromVariantsAlgo extends StandInAlgo {
    public RemoveInformationFromVariantsAlgo(ApplicationContext context) {
        super(context, "Remove Information from Variants", "remove_information_from_variants_algo",
                RemoveInformationFromVariantsParameter::new);
    }

    @Override
    protected List<ClcObject> run(List<ClcObject> inputs) throws AlgoException {
        RemoveInformationFromVariantsParameter p = new RemoveInformationFromVariantsParameter(getParameters());
        Set<String> listed = new HashSet<>(p.annotationsToRemoveKey.getAll());
        boolean removeListed = p.removeTypeKey.get() == RemoveType.NEGATIVE;
        List<ClcObject> outputs = new ArrayList<>();
        for (ClcObject input : inputs) {
            VariantTrack track = (VariantTrack) input;
            outputs.add(StandInTracks.mapVariants(track, track.getName() + " (information removed)", (c, item) -> {
                Variant v = item.get().copy();
                for (String key : new ArrayList<>(v.getAnnotationKeys())) {
                    if (listed.contains(key) == removeListed) {
                        v.removeAnnotation(key);
                    }
                }
                v.getDbXrefs().removeIf(x -> listed.contains(x.contains(":") ? x.substring(0, x.indexOf(':')) : x) == removeListed);
                return v;
            }));
        }
        return outputs;
    }
}
