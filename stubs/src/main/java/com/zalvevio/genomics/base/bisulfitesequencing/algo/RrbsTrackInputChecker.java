// Stand-in for the RRBS engine's input check: one reference sequence track.
package com.zalvevio.genomics.base.bisulfitesequencing.algo;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.HasGenome;

public final class RrbsTrackInputChecker {
    private RrbsTrackInputChecker() {
    }

    /** Why the candidate cannot be digested, or null when it can. */
    public static String checkAlgoInput(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        if (currentSelectedObjects.length > 0) {
            return "Only one reference genome can be selected";
        }
        if (((HasGenome) candidateObject).getGenome().getChromosomes().isEmpty()) {
            return candidateObject.getName() + " holds no sequences";
        }
        return null;
    }
}
