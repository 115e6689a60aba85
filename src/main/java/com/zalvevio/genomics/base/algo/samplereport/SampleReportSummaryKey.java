package com.zalvevio.genomics.base.algo.samplereport;

import com.zalvevio.api.base.algorithm.parameter.keys.BasicKey;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.progene.base.algo.report.OrderedReportStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The quality conditions of a sample report, kept as one text: the conditions separated by '|'.
 */
public class SampleReportSummaryKey extends BasicKey<String> {
    private final OrderedReportStrategy orderedReportStrategy;

    /** A key with the settings of the declared template, that takes its place in the parameters. */
    public SampleReportSummaryKey(StringKey template, OrderedReportStrategy orderedReportStrategy) {
        super(template);
        this.orderedReportStrategy = orderedReportStrategy;
        template.getParameters().declare(this);
    }

    public OrderedReportStrategy getOrderedReportStrategy() {
        return orderedReportStrategy;
    }

    public List<ReportSummaryElement> getSummaryElements() {
        List<ReportSummaryElement> elements = new ArrayList<>();
        String value = get();
        for (String s : value == null ? new String[0] : value.split("\\|")) {
            if (!s.isBlank()) {
                elements.add(ReportSummaryElement.fromString(s.trim()));
            }
        }
        return elements;
    }

    /** The conditions as the history shows them, separated by ", ". */
    @Override
    public String getUserString() {
        List<String> strings = new ArrayList<>();
        for (ReportSummaryElement e : getSummaryElements()) {
            strings.add(e.asString());
        }
        return String.join(", ", strings);
    }

    public void setSummaryElements(Collection<? extends ReportSummaryElement> elements) {
        List<String> strings = new ArrayList<>();
        for (ReportSummaryElement e : elements) {
            strings.add(e.asString());
        }
        put(String.join("|", strings));
    }
}
