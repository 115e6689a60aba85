/*
 * Fixed choices for search fields whose values come from a list. Each field maps to properties
 * that pair a display caption with the text put into the query. The map's key set also decides
 * which fields are property fields, through SraEntrezSearchFieldType.isPropertyField.
 */
package com.zalvevio.genomics.base.sra.search;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The fixed properties of the property search fields.
 */
public final class SraEditorConstants {

    /** One property of a search field: what is shown, and what is searched for. */
    public static class SraSearchProperty {
        private final String caption;
        private final String searchString;

        SraSearchProperty(String caption, String searchString) {
            this.caption = caption;
            this.searchString = searchString;
        }

        public String getSearchString() {
            return searchString;
        }

        /**
         * Returns the caption, so anything that renders a property as a string shows the display
         * text, while queries use getSearchString.
         */
        @Override
        public String toString() {
            return caption;
        }
    }

    public static final Map<SraEntrezSearchFieldType, List<SraSearchProperty>> IDENTIFIERS_TO_PROPERTIES;

    static {
        // An EnumMap keeps its keys in enum order. Because the result is wrapped as unmodifiable,
        // adding another list-valued field means adding an entry here.
        Map<SraEntrezSearchFieldType, List<SraSearchProperty>> m = new EnumMap<>(SraEntrezSearchFieldType.class);
        m.put(SraEntrezSearchFieldType.PLAT, Arrays.asList(new SraSearchProperty("Illumina", "ILLUMINA"),
                new SraSearchProperty("Ion Torrent", "ION_TORRENT"), new SraSearchProperty("PacBio", "PACBIO_SMRT"),
                new SraSearchProperty("Oxford Nanopore", "OXFORD_NANOPORE")));
        m.put(SraEntrezSearchFieldType.LAYOUT, Arrays.asList(new SraSearchProperty("Paired", "PAIRED"), new SraSearchProperty("Single", "SINGLE")));
        IDENTIFIERS_TO_PROPERTIES = Collections.unmodifiableMap(m);
    }

    private SraEditorConstants() {
    }
}
