// Stand-in for the workbench's MirBaseSequenceInterpreter: reads miRBase entries; the species is the code before the first dash of the name, as in hsa-let-7a.
package com.zalvevio.api.genomics.base.smallrnaanalysis;

import com.zalvevio.api.free.datatypes.bioinformatics.sequence.Sequence;

public final class MirBaseSequenceInterpreter {
    private MirBaseSequenceInterpreter() {
    }

    /** The species code, or null when the name has none. */
    public static String getSpecies(Sequence sequence) {
        String name = sequence.getName();
        int dash = name.indexOf('-');
        return dash > 0 ? name.substring(0, dash) : null;
    }
}
