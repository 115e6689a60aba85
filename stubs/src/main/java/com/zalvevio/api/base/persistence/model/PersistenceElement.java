// Stand-in for the workbench's PersistenceElement: an object entry of the navigation area.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;

public class PersistenceElement extends ClcObjectHolder {
    public PersistenceElement(ClcObject object) {
        super(object);
    }
}
