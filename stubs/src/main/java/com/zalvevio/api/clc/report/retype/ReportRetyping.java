// Stand-in for the workbench's ReportRetyping: the rules for a report type the user sets with Modify Report Type.
package com.zalvevio.api.clc.report.retype;

public final class ReportRetyping {
    private ReportRetyping() {
    }

    /** Why the text cannot be a report type, or null when it can. */
    public static String validateReportTypeValue(String value) {
        if (value == null || value.isBlank()) {
            return "The report type must not be empty";
        }
        if (value.matches(".*[\\[\\];].*")) {
            return "The report type must not contain '[', ']' or ';'";
        }
        return null;
    }
}
