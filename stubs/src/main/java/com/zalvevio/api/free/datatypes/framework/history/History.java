// Stand-in for the workbench's History: the entries of an object's history, oldest first.
package com.zalvevio.api.free.datatypes.framework.history;

import java.util.ArrayList;
import java.util.List;

public class History extends ArrayList<HistoryEntry> {
    private static final long serialVersionUID = 1L;

    public void addEntry(HistoryEntry entry) {
        add(entry);
    }

    public List<HistoryEntry> getEntries() {
        return new ArrayList<>(this);
    }
}
