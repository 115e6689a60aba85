// Stand-in for the workbench's data object base: name, history and contained objects.
package com.zalvevio.api.free.datatypes;

import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BasicClcObject implements ClcObject {
    private String name;
    private final List<HistoryEntry> history = new ArrayList<>();
    private ClcObject parent;
    private int noUndoDepth;

    protected BasicClcObject(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<HistoryEntry> getHistory() {
        return Collections.unmodifiableList(history);
    }

    @Override
    public void addHistory(HistoryEntry entry) {
        history.add(entry);
    }

    @Override
    public void startNoUndoBlock() {
        noUndoDepth++;
    }

    @Override
    public void endNoUndoBlock() {
        if (noUndoDepth == 0) {
            throw new IllegalStateException("endNoUndoBlock without startNoUndoBlock");
        }
        noUndoDepth--;
    }

    public boolean isInNoUndoBlock() {
        return noUndoDepth > 0;
    }

    @Override
    public List<ClcObject> getContainedObjects() {
        return Collections.emptyList();
    }

    @Override
    public ClcObject getParent() {
        return parent;
    }

    public void setParent(ClcObject parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " '" + name + "'";
    }
}
