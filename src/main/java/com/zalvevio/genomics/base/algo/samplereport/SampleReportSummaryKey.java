/*
 * Keeps a list of ReportSummaryElement conditions in a single string joined by '|', and converts
 * between the two forms. The private read splits the text, parses each non-blank part and passes
 * every unparseable part to a consumer. getSummaryElements drops those parts, validate turns each
 * one into an error, and setSummaryElements appends them after the new conditions, so they survive
 * an edit and are still reported.
 */
package com.zalvevio.genomics.base.algo.samplereport;

import com.zalvevio.api.base.algorithm.ParameterValidationHandler;
import com.zalvevio.api.base.algorithm.parameter.keys.BasicKey;
import com.zalvevio.api.base.algorithm.parameter.keys.StringKey;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.progene.base.algo.report.OrderedReportStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * The quality conditions of a sample report, kept as one text: the conditions separated by '|'.
 */
public class SampleReportSummaryKey extends BasicKey<String> {
    private final OrderedReportStrategy orderedReportStrategy;

    /** A key with the settings of the declared template, that takes its place in the parameters. */
    public SampleReportSummaryKey(StringKey template, OrderedReportStrategy orderedReportStrategy) {
        super(template);
        this.orderedReportStrategy = orderedReportStrategy;
        // The key is declared last, after orderedReportStrategy is set.
        template.getParameters().declare(this);
    }

    public OrderedReportStrategy getOrderedReportStrategy() {
        return orderedReportStrategy;
    }

    /** The conditions that can be read; validation reports the others. */
    public List<ReportSummaryElement> getSummaryElements() {
        // The empty consumer silently drops parts that can't be read.
        return read(get(), unreadable -> { });
    }

    @Override
    public void validate(String value, ParameterValidationHandler handler, ApplicationContext context) {
        super.validate(value, handler, context);
        // The base checks run first. Then one error is added per unreadable part:
        // "a;GREATER_OR_EQUAL;5;WARNING|junk" yields one element and an error naming "junk".
        read(value, unreadable -> handler.addError(this, "Not a quality condition: " + unreadable));
    }

    /** The conditions in the text that can be read; each other one goes to the consumer. */
    private static List<ReportSummaryElement> read(String value, Consumer<String> unreadable) {
        List<ReportSummaryElement> elements = new ArrayList<>();
        // A null value reads as no conditions. The '|' is escaped because, unescaped, the regex
        // matches the empty string and would split between every character.
        for (String s : value == null ? new String[0] : value.split("\\|")) {
            // Blank parts, such as the one between the separators in "a||b", are skipped rather
            // than reported.
            if (!s.isBlank()) {
                try {
                    elements.add(ReportSummaryElement.fromString(s.trim()));
                } catch (IllegalArgumentException e) {
                    unreadable.accept(s.trim());
                }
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
        // Unreadable parts are left out of this text, since it is built from getSummaryElements.
        return String.join(", ", strings);
    }

    /** The conditions, then those of the current value that can't be read (the wizard's table can't show them), for validation to report. */
    public void setSummaryElements(Collection<? extends ReportSummaryElement> elements) {
        List<String> strings = new ArrayList<>();
        for (ReportSummaryElement e : elements) {
            strings.add(e.asString());
        }
        // Unreadable parts of the old value are appended after the new conditions, while its
        // readable parts are dropped. For example, an old value "x;GREATER_OR_EQUAL;1;FAIL|bad"
        // with new elements [y] becomes y's text followed by "|bad".
        read(get(), strings::add);
        put(String.join("|", strings));
    }
}
