/*
 * Turns the per-sample metadata lists into one text block: each inner list becomes a line of
 * tab-joined entries, and the lines are joined by newlines.
 */
package com.zalvevio.genomics.base.workflow.multiplex;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata values of every sample, in sample order.
 */
public class MultiPlexAuxiliaryValues {
    private final List<List<MultiPlexAuxiliaryValue>> values;

    public MultiPlexAuxiliaryValues(List<List<MultiPlexAuxiliaryValue>> values) {
        this.values = values;
    }

    /**
     * One line per sample, its values as "column=value" separated by tabs; an empty value is written
     * as nothing after the "=".
     */
    public String serializeToString() {
        List<String> lines = new ArrayList<>(values.size());
        for (List<MultiPlexAuxiliaryValue> sample : values) {
            List<String> entries = new ArrayList<>(sample.size());
            for (MultiPlexAuxiliaryValue v : sample) {
                // Example: Barcode with value ACGT and Name with a null value give the line
                // "Barcode=ACGT\tName=".
                entries.add(v.getColumnName() + "=" + (v.getValue() == null ? "" : v.getValue()));
            }
            lines.add(String.join("\t", entries));
        }
        // No trailing newline is added. An empty outer list gives the empty string, and a sample
        // with no values gives an empty line.
        return String.join("\n", lines);
    }
}
