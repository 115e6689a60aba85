// Stand-in for the workbench's GenomicsActionKeys: keys of genomics actions.
package com.zalvevio.api.genomics.actions;

public final class GenomicsActionKeys {
    public static final String CNV_ACTION_KEY = "com.zalvevio.plugins.cnvdetection.action.CNVDetectionAction";
    public static final String IMPORT_TRACK_ACTION_KEY = "ImportTrackAction";
    public static final String MARGINAL_CALLS_FILTER_ACTION_KEY = "MarginalCallsFilterAction";

    private GenomicsActionKeys() {
    }
}
