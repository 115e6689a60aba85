// Stand-in for the workbench's BugSubmission: where error reports can be sent.
package com.zalvevio.api.free.util.bugsubmission;

public final class BugSubmission {
    /** The support address shown with errors; no report is sent from here. */
    public static final String CLC_URL = "support";

    private BugSubmission() {
    }
}
