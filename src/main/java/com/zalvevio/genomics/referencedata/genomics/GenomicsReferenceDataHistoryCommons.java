/*
 * Looks up a named parameter across an object's history entries and returns the first value found.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.framework.history.History;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.datatypes.framework.history.ParameterEntry;

import java.util.Collection;

class GenomicsReferenceDataHistoryCommons {

    public static String getFromHistory(ClcObject object, String parameterName) {
        History history = object.getHistory();
        Collection<HistoryEntry> entries = history.getEntries();
        // Entries are scanned in collection order. An entry whose matching parameter has a null
        // value does not stop the search.
        for (HistoryEntry entry : entries) {
            String value = getHistoryParameterValue(entry, parameterName);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static String getHistoryParameterValue(HistoryEntry entry, String name) {
        Collection<ParameterEntry> parameters = entry.getParameterList();
        for (ParameterEntry each : parameters) {
            // Only the first parameter with this name in the entry is used, even if its value is
            // null.
            if (name.equals(each.getParameterName())) {
                return each.getParameterValue();
            }
        }
        return null;
    }

}
