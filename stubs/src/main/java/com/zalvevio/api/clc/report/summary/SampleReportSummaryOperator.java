// Stand-in for the workbench's SampleReportSummaryOperator: how a report value is compared with a quality threshold.
package com.zalvevio.api.clc.report.summary;

public enum SampleReportSummaryOperator {
    LESS("<"), LESS_OR_EQUAL("\u2264"), EQUAL("="), GREATER_OR_EQUAL("\u2265"), GREATER(">");

    private final String display;

    SampleReportSummaryOperator(String display) {
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }

    /** Whether the value meets the condition "value OPERATOR threshold". */
    public boolean holds(double value, double threshold) {
        switch (this) {
            case LESS: return value < threshold;
            case LESS_OR_EQUAL: return value <= threshold;
            case EQUAL: return value == threshold;
            case GREATER_OR_EQUAL: return value >= threshold;
            default: return value > threshold;
        }
    }
}
