// Stand-in for the workbench's Navigator: a view of the navigation area in which a structure can be selected.
package com.zalvevio.api.free.framework.navigation;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.framework.currentobject.CurrentObjectsContainer;

public interface Navigator extends CurrentObjectsContainer {
    void setSelectedStructure(PersistenceStructure structure);

    /** Selects the entry of the data object. */
    default void setSelectedStructure(com.zalvevio.api.free.datatypes.ClcObject object) {
        setSelectedStructure(new PersistenceStructure(object));
    }
}
