// Stand-in for the SAM export engine: only its warning about reference names that occur twice.
package com.zalvevio.genomics.base.io.ngsexport.sam;

import java.util.Set;

public final class SamExporter {
    private SamExporter() {
    }

    public static String getDuplicatedRefsWarningMessage(Set<String> names) {
        return "The selected references hold more than one sequence named " + String.join(", ", names)
                + ". Each reference sequence needs a name of its own.";
    }
}
