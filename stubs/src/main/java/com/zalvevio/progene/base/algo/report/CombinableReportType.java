// Stand-in for the workbench's CombinableReportType: the type of a report that can be combined into a sample report; the stand-in reads it from the end of the report's name, "reads (QC report)" being of type "QC report".
package com.zalvevio.progene.base.algo.report;

import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.datatypes.report.identifier.ReportIdentifier;

import java.util.Objects;

public final class CombinableReportType {
    private final ReportIdentifier reportIdentifier;
    private final String userSetReportType;

    public CombinableReportType(ReportIdentifier reportIdentifier, String userSetReportType) {
        this.reportIdentifier = reportIdentifier;
        this.userSetReportType = userSetReportType;
    }

    public static CombinableReportType of(Report report) {
        String name = report.getName();
        int open = name.lastIndexOf('(');
        String type = open >= 0 && name.endsWith(")") ? name.substring(open + 1, name.length() - 1) : name;
        return new CombinableReportType(new ReportIdentifier(type), null);
    }

    public ReportIdentifier getReportIdentifier() {
        return reportIdentifier;
    }

    /** Whether the user gave the report a type of their own with Modify Report Type. */
    public boolean hasUserSetReportType() {
        return userSetReportType != null;
    }

    public String getUserSetReportType() {
        return userSetReportType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CombinableReportType && reportIdentifier.equals(((CombinableReportType) o).reportIdentifier)
                && Objects.equals(userSetReportType, ((CombinableReportType) o).userSetReportType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(reportIdentifier, userSetReportType);
    }
}
