// Stand-in for the workbench's TrimTools.
package com.zalvevio.api.free.datatypes.bioinformatics.sequence.trace;

public final class TrimTools {
    /** The annotation type that marks trimmed-off ends. */
    public static final String TRIM_FEATURE_TYPE = "Trim";

    private TrimTools() {
    }
}
