// Stand-in for the workbench's FolderObject: a folder of the navigation area, as a data object.
package com.zalvevio.api.free.datatypes.project;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.free.datatypes.BasicClcObject;

public class FolderObject extends BasicClcObject {
    private final PersistenceContainer container;

    public FolderObject(PersistenceContainer container) {
        super(container.getName());
        this.container = container;
    }

    public PersistenceContainer getPersistenceContainer() {
        return container;
    }
}
