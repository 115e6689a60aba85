// Stand-in for the workbench's SelectionAddConstraint: a rule for adding one more input object.
package com.zalvevio.api.base.algorithm.selection;

import com.zalvevio.api.base.math.misc.Target;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.Genome;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.HasGenome;

public interface SelectionAddConstraint {
    void check(ClcObject[] inputObjects, ClcObject[] currentSelectedObjects, ClcObject candidateObject, Target<String> errorMessages);

    /** At most one object. */
    SelectionAddConstraint SINGLE_ELEMENT = (input, current, candidate, errors) -> {
        if (current.length >= 1) {
            errors.put("Only one element can be selected");
        }
    };

    /** An annotation track only when it holds variants. */
    SelectionAddConstraint FEATURE_VARIATION_SUBTYPE = (input, current, candidate, errors) -> {
        if (candidate instanceof com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack
                && !com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrackType.VARIATION.equals(
                ((com.zalvevio.api.free.datatypes.bioinformatics.gis.track.FeatureTrack) candidate).getTrackType())) {
            errors.put(candidate.getName() + " is not a track of variants");
        }
    };

    /** Every object on the same genome. */
    SelectionAddConstraint SAME_GENOME = (input, current, candidate, errors) -> {
        if (!(candidate instanceof HasGenome)) {
            return;
        }
        Genome genome = ((HasGenome) candidate).getGenome();
        for (ClcObject o : current) {
            if (o instanceof HasGenome && !((HasGenome) o).getGenome().isCompatible(genome)) {
                errors.put(candidate.getName() + " is not on the same genome as " + o.getName());
                return;
            }
        }
    };
}
