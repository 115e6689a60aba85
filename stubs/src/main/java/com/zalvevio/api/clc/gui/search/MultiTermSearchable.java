// Stand-in for the workbench's MultiTermSearchable: something found by a search when all the search's words occur in its terms.
package com.zalvevio.api.clc.gui.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public abstract class MultiTermSearchable {
    private List<String> allSearchTerms;

    public abstract String getCaption();

    protected abstract Collection<? extends String> getAdditionalSearchTerms();

    /** The caption and the additional terms, read once until invalidated. */
    protected Collection<? extends String> getAllSearchTerms() {
        if (allSearchTerms == null) {
            List<String> terms = new ArrayList<>();
            terms.add(getCaption());
            terms.addAll(getAdditionalSearchTerms());
            allSearchTerms = terms;
        }
        return allSearchTerms;
    }

    protected void invalidateAllSearchTerms() {
        allSearchTerms = null;
    }

    /** True when each word of the query occurs in one of the terms, case ignored. */
    public boolean matches(String query) {
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            boolean found = false;
            for (String term : getAllSearchTerms()) {
                found |= term != null && term.toLowerCase(Locale.ROOT).contains(word);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
