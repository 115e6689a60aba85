/*
 * An immutable value for one quality condition, parsed from and written back to its four-field
 * text. fromString checks the field count, a non-blank key, an empty or numeric threshold and both
 * enum names. asString joins the fields again. The with methods return changed copies rather than
 * altering the element. Sorting and list comparison both go through asString, so two elements
 * match exactly when their texts are equal.
 */
package com.zalvevio.genomics.base.algo.samplereport;

import com.zalvevio.api.clc.report.summary.SampleReportSummaryOperator;
import com.zalvevio.api.clc.report.summary.SampleReportSummaryRegistrant;

import java.util.Comparator;
import java.util.List;

/**
 * One quality condition of a sample report: the summary item it checks, how its value is
 * compared with the threshold, and the severity shown when the condition is not met. Written as
 * text "key;OPERATOR;threshold;SEVERITY".
 */
public final class ReportSummaryElement {
    /**
     * Compares the full text character by character, so the item key decides the order first, then
     * the operator name, the threshold text and the severity name.
     */
    public static final Comparator<ReportSummaryElement> COMPARATOR = Comparator.comparing(ReportSummaryElement::asString);

    private final String classKey;
    private final SampleReportSummaryOperator operator;
    private final String qcValue;
    private final SampleReportSummarySeverity severity;

    private ReportSummaryElement(String classKey, SampleReportSummaryOperator operator, String qcValue, SampleReportSummarySeverity severity) {
        this.classKey = classKey;
        this.operator = operator;
        this.qcValue = qcValue;
        this.severity = severity;
    }

    /** A condition on the item with no threshold yet. */
    public static ReportSummaryElement createNew(SampleReportSummaryRegistrant registrant) {
        // A new condition starts with GREATER_OR_EQUAL, WARNING and an empty threshold, and
        // fromString accepts that empty threshold when the text is read back.
        return new ReportSummaryElement(registrant.getClassKey(), SampleReportSummaryOperator.GREATER_OR_EQUAL, "", SampleReportSummarySeverity.WARNING);
    }

    public static ReportSummaryElement fromString(String s) {
        // The -1 limit keeps trailing empty fields. "k;GREATER_OR_EQUAL;;WARNING" gives four
        // fields with an empty threshold, and "k;GREATER_OR_EQUAL;5;" gives four fields with an
        // empty severity, which valueOf then rejects.
        String[] f = s.split(";", -1);
        if (f.length != 4 || f[0].isBlank()) {
            throw new IllegalArgumentException("Not a quality condition: " + s);
        }
        try {
            // A threshold is empty (not set yet) or a number, as the wizard's editor takes it.
            if (!f[2].isBlank()) {
                // The parsed number is discarded and only the exception matters.
                // NumberFormatException is an IllegalArgumentException, so the catch below handles
                // it together with unknown enum names.
                Double.valueOf(f[2].trim());
            }
            // Fields are trimmed before they are stored, and the threshold keeps its text form. "
            // k ; FAIL" style padding disappears, and "5.0" stays "5.0" rather than becoming "5".
            return new ReportSummaryElement(f[0].trim(), SampleReportSummaryOperator.valueOf(f[1].trim()), f[2].trim(), SampleReportSummarySeverity.valueOf(f[3].trim()));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Not a quality condition: " + s, e);
        }
    }

    public String asString() {
        return classKey + ";" + operator.name() + ";" + qcValue + ";" + severity.name();
    }

    public String getClassKey() {
        return classKey;
    }

    public SampleReportSummaryOperator getOperator() {
        return operator;
    }

    public String getQcValue() {
        return qcValue;
    }

    public SampleReportSummarySeverity getSeverity() {
        return severity;
    }

    public ReportSummaryElement withOperator(SampleReportSummaryOperator newOperator) {
        return new ReportSummaryElement(classKey, newOperator, qcValue, severity);
    }

    public ReportSummaryElement withQcValue(String newQcValue) {
        // Null becomes an empty threshold, so asString never writes the word null. The text is
        // stored as given, and only fromString checks that it is numeric.
        return new ReportSummaryElement(classKey, operator, newQcValue == null ? "" : newQcValue, severity);
    }

    public ReportSummaryElement withSeverity(SampleReportSummarySeverity newSeverity) {
        return new ReportSummaryElement(classKey, operator, qcValue, newSeverity);
    }

    /** Whether the lists hold the same conditions in the same order. */
    public static boolean areSameContents(List<? extends ReportSummaryElement> a, List<? extends ReportSummaryElement> b) {
        // The size check comes first, so the loop never reads past the end of the shorter list.
        // Because comparison is by position, [A, B] and [B, A] differ.
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).asString().equals(b.get(i).asString())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return asString();
    }
}
