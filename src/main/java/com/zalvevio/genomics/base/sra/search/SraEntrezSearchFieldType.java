/*
 * Search field types, each with a display name, given by getName and toString, and the tag text
 * used in queries. The two static tests single out the date field and the fields whose values come
 * from fixed lists.
 */
package com.zalvevio.genomics.base.sra.search;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fields an SRA search can look in. The value is the field's tag in a query, as in
 * "Homo sapiens[Organism]".
 */
public enum SraEntrezSearchFieldType {
    ALL("All Fields", "All Fields"),
    ACCN("Accession", "Accession"),
    ORGN("Organism", "Organism"),
    TITL("Title", "Title"),
    PLAT("Platform", "Platform"),
    LAYOUT("Library layout", "Layout"),
    PDAT("Publication date", "Publication Date");

    /** The fields offered in the search panels, in this order. */
    public static final List<SraEntrezSearchFieldType> ALL_SEARCH_TYPES = Collections.unmodifiableList(Arrays.asList(values()));

    /**
     * This field is separate from Enum.name(), which still returns the constant name, such as
     * ORGN.
     */
    private final String name;
    private final String value;

    SraEntrezSearchFieldType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** Searched with a range of dates. */
    public static boolean isDateField(SraEntrezSearchFieldType type) {
        return type == PDAT;
    }

    /** Searched with one of a fixed list of properties (see SraEditorConstants). */
    public static boolean isPropertyField(SraEntrezSearchFieldType type) {
        // True only for PLAT and LAYOUT, the keys placed in SraEditorConstants' map.
        return SraEditorConstants.IDENTIFIERS_TO_PROPERTIES.containsKey(type);
    }

    @Override
    public String toString() {
        return name;
    }
}
