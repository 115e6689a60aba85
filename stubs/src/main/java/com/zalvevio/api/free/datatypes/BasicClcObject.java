// Stand-in for the workbench's data object base: name, history and contained objects.
package com.zalvevio.api.free.datatypes;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.free.datatypes.framework.history.History;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.Collections;
import java.util.List;

public abstract class BasicClcObject extends PersistenceStructure implements ClcObject, java.io.Serializable {
    private String name;
    private final History history = new History();
    private transient PersistenceContainer parent;
    private int noUndoDepth;
    private int usage;

    protected BasicClcObject(String name) {
        super(name);
        this.name = name;
    }

    /** A data object is its own entry in the navigation area. */
    @Override
    public ClcObject getObject() {
        return this;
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
    public History getHistory() {
        return history;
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
    public PersistenceContainer getParent() {
        return parent;
    }

    public void setParent(PersistenceContainer parent) {
        this.parent = parent;
    }

    @Override
    public PersistenceModel getPersistenceModel() {
        return parent == null ? null : parent.getPersistenceModel();
    }

    @Override
    public void increaseUsage() {
        usage++;
    }

    @Override
    public void decreaseUsage() {
        usage--;
    }

    /** How many views and processes use the object now. */
    public int getUsage() {
        return usage;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " '" + name + "'";
    }
}
