// Stand-in for the workbench's ClcObject: a data object in the workspace.
package com.zalvevio.api.free.datatypes;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.free.datatypes.framework.history.History;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;

import java.util.List;

public interface ClcObject {
    String getName();

    void setName(String name);

    History getHistory();

    void addHistory(HistoryEntry entry);

    void startNoUndoBlock();

    void endNoUndoBlock();

    /** The objects this one is made of, such as the sequences of a list; empty for a single item. */
    List<ClcObject> getContainedObjects();

    /** The folder the object is saved in, or null. */
    PersistenceContainer getParent();

    /** The location the object is saved in, or null. */
    PersistenceModel getPersistenceModel();

    /** The object's icon; icons are the host's art, so a blank placeholder. */
    default com.zalvevio.api.free.gui.icon.ClcIcon getIcon() {
        return new com.zalvevio.api.free.gui.icon.DefaultClcIcon(getClass().getSimpleName());
    }

    void increaseUsage();

    void decreaseUsage();
}
