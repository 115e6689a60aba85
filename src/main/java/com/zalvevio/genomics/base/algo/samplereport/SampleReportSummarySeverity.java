/*
 * Two severities, each fixed to an RGB colour read through getColor: WARNING (255, 200, 0) and
 * FAIL (230, 60, 60).
 */
package com.zalvevio.genomics.base.algo.samplereport;

import java.awt.Color;

/**
 * How a summary item is highlighted in the sample report when its condition is not met.
 */
public enum SampleReportSummarySeverity {
    WARNING(new Color(255, 200, 0)), FAIL(new Color(230, 60, 60));

    private final Color color;

    SampleReportSummarySeverity(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
