// Stand-in for the workbench's ClcObjectHolder: an entry of the navigation area that holds a data object.
package com.zalvevio.api.free.datatypes.lazyreference;

import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.ClcObject;

public class ClcObjectHolder extends PersistenceStructure {
    public ClcObjectHolder(ClcObject object) {
        super(object);
    }

    /** The size of the object's file; 0 for an object kept in memory. */
    public long getFileSize() {
        return 0;
    }

    public ClcObject getClcObject() {
        return getObject();
    }
}
