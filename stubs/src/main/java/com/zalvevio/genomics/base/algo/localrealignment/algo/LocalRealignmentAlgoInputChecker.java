// Stand-in for the local realignment engine's input check: reference mappings, all on the same references.
package com.zalvevio.genomics.base.algo.localrealignment.algo;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;

public final class LocalRealignmentAlgoInputChecker {
    private LocalRealignmentAlgoInputChecker() {
    }

    /** Why the candidate cannot be realigned with the selected mappings, or null when it can. */
    public static String checkAlgoInput(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        ReadMappingObject candidate = (ReadMappingObject) candidateObject;
        if (candidate.isDeNovo()) {
            return candidate.getName() + " is a de novo assembly; local realignment needs reads mapped to a reference";
        }
        for (ClcObject o : currentSelectedObjects) {
            if (!((ReadMappingObject) o).getGenome().isCompatible(candidate.getGenome())) {
                return candidate.getName() + " is not mapped to the same references as " + o.getName();
            }
        }
        return null;
    }
}
