/*
 * Lists how a selected reference fits a SAM reference. Each constant carries its display text and
 * whether it counts as an error.
 */
package com.zalvevio.genomics.sam.action;

/**
 * How well a selected reference fits the SAM reference it was matched to. Only a length
 * difference is an error.
 */
public enum MatchQuality {
    OK("OK", false),
    LENGTHS_DIFFER("Error: lengths differ", true);

    private final String text;
    private final boolean error;

    MatchQuality(String text, boolean error) {
        this.text = text;
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public String toString() {
        // Returns the display text rather than the constant name, so a table cell or list showing
        // the value prints the text.
        return text;
    }
}
