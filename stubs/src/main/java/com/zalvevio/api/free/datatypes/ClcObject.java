// Stand-in for the workbench's ClcObject: a data object in the workspace.
package com.zalvevio.api.free.datatypes;

import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.List;

public interface ClcObject {
    String getName();

    void setName(String name);

    List<HistoryEntry> getHistory();

    void addHistory(HistoryEntry entry);

    void startNoUndoBlock();

    void endNoUndoBlock();

    /** The objects this one is made of, such as the sequences of a list; empty for a single item. */
    List<ClcObject> getContainedObjects();

    ClcObject getParent();
}
