/*
 * Adapts a registrant and its ReportSummaryElement into a row of the summary table. Each setter
 * replaces the element with the result of the matching with method, so the row always holds the
 * element produced by the last edit, and getSummaryElement returns that one. The row name comes
 * from the registrant's wizard name, and the registrant never changes.
 */
package com.zalvevio.genomics.actions.samplereport;

import com.zalvevio.api.clc.report.summary.SampleReportSummaryOperator;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryRegistrant;
import com.zalvevio.genomics.base.algo.samplereport.ReportSummaryElement;
import com.zalvevio.genomics.base.algo.samplereport.SampleReportSummarySeverity;

class ReportSummaryElementAsSummaryTableRow extends SummaryTableRow {
  private final SampleReportSummaryRegistrant registrant;
  protected ReportSummaryElement summaryElement;

  public ReportSummaryElementAsSummaryTableRow(SampleReportSummaryRegistrant registrant, ReportSummaryElement summaryElement) {
    this.registrant = registrant;
    this.summaryElement = summaryElement;
  }

  public SampleReportSummaryRegistrant getRegistrant() {
    return registrant;
  }

  public SampleReportSummaryOperator getOperator() {
    return summaryElement.getOperator();
  }

  /**
   * The field is reassigned to what withOperator returns; a caller holding an earlier element does
   * not see this change.
   */
  public void setOperator(SampleReportSummaryOperator newOperator) {
    summaryElement = summaryElement.withOperator(newOperator);
  }

  public String getQcValue() {
    return summaryElement.getQcValue();
  }

  /**
   * Null, empty or whitespace-only values count as unset; for example, "  " gives false and "5"
   * gives true.
   */
  public boolean isQcValueSet() {
    String qcValue = summaryElement.getQcValue();
    return isSet(qcValue);
  }

  public static boolean isSet(String s) {
    return s != null && !s.isBlank();
  }

  public void setQcValue(String qcValue) {
    summaryElement = summaryElement.withQcValue(qcValue);
  }

  public SampleReportSummarySeverity getSeverity() {
    return summaryElement.getSeverity();
  }

  public void setSeverity(SampleReportSummarySeverity severity) {
    summaryElement = summaryElement.withSeverity(severity);
  }

  public ReportSummaryElement getSummaryElement() {
    return summaryElement;
  }

  @Override
  public String getName() {
    // Uses the registrant's wizard name, the same text the add dialog shows for it.
    return registrant.getNameForWizard();
  }

}
