// Stand-in for the workbench's SampleReportSummaryRegistrant: a value of some report types that a sample report can summarize and check.
package com.zalvevio.api.clc.report.summary;

import com.zalvevio.api.free.datatypes.report.Report;
import com.zalvevio.api.free.datatypes.report.identifier.ReportIdentifier;

import java.util.List;

public interface SampleReportSummaryRegistrant {
    String getClassKey();

    /** The item's name in the wizard. */
    String getNameForWizard();

    /** The name of the report type the item belongs to, that items are grouped by. */
    String getReportTypeName();

    /** The report types that have the item. */
    List<? extends ReportIdentifier> getReportIdentifiers();

    /** The item's value in the report, or null when the report does not have it. */
    Double getValue(Report report);
}
