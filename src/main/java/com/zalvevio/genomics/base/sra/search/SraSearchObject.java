/*
 * Data object holding a search field and a query text, built only through the two factories.
 * createNamed uses the All Fields type with an empty query. The object's name is always "SRA
 * Search", passed to the superclass.
 */
package com.zalvevio.genomics.base.sra.search;

import com.zalvevio.api.free.datatypes.BasicClcObject;

/**
 * An SRA search, as opened in its editor: empty, or with a first query that the editor runs.
 */
public class SraSearchObject extends BasicClcObject {
    private final SraEntrezSearchFieldType searchType;
    private final String searchString;

    private SraSearchObject(SraEntrezSearchFieldType searchType, String searchString) {
        super("SRA Search");
        this.searchType = searchType;
        this.searchString = searchString;
    }

    /** A search with no query yet. */
    public static SraSearchObject createNamed() {
        // The empty string is what marks "no query yet" in this object.
        return new SraSearchObject(SraEntrezSearchFieldType.ALL, "");
    }

    /** A search for the text in the field. */
    public static SraSearchObject createQueried(SraEntrezSearchFieldType type, String query) {
        return new SraSearchObject(type, query);
    }

    public SraEntrezSearchFieldType getSearchType() {
        return searchType;
    }

    public String getSearchString() {
        return searchString;
    }
}
