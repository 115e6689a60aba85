/*
 * Keeps a copy of a run's fields in insertion order and reads them as trimmed text, rounded
 * integers and a consent value; a missing field is treated as empty. getFields returns another
 * copy, so the stored map cannot be changed from outside.
 */
package com.zalvevio.genomics.base.sra.search;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The run information of one SRA run, by field name, as the SRA service gives it.
 */
public class SraRunInfoObject {

    /** Whether the run's data are open to all, or controlled through dbGaP. */
    public enum DbGapConsent { PUBLIC, RESTRICTED }

    private final Map<String, String> fields;

    public SraRunInfoObject(Map<String, String> fields) {
        this.fields = new LinkedHashMap<>(fields);
    }

    /** The field's text, empty when the run has none. */
    protected String field(String name) {
        String value = fields.get(name);
        return value == null ? "" : value.trim();
    }

    protected int intField(String name) {
        // The text is parsed as a double and then rounded, so "150.6" gives 151 and an empty field
        // gives 0. Non-numeric text throws NumberFormatException.
        return field(name).isEmpty() ? 0 : (int) Math.round(Double.parseDouble(field(name)));
    }

    public Map<String, String> getFields() {
        return new LinkedHashMap<>(fields);
    }

    public String getRunAccession() {
        return field("run");
    }

    public DbGapConsent getDbGapConsent() {
        // An empty consent counts as public. Any value other than "public", ignoring case, is
        // restricted.
        return field("consent").equalsIgnoreCase("public") || field("consent").isEmpty() ? DbGapConsent.PUBLIC : DbGapConsent.RESTRICTED;
    }
}
