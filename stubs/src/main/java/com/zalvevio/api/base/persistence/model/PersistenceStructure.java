// Stand-in for the workbench's PersistenceStructure: an entry of the navigation area.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.free.datatypes.ClcObject;

public class PersistenceStructure {
    private final ClcObject object;

    public PersistenceStructure(ClcObject object) {
        this.object = object;
    }

    public ClcObject getObject() {
        return object;
    }

    public String getName() {
        return object.getName();
    }
}
