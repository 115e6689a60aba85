// Stand-in for the workbench's ServerModelRestrictor: only objects saved on a server can be picked.
package com.zalvevio.api.server;

import com.zalvevio.api.base.persistence.model.ServerPersistenceModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.gui.components.MultiSelectRestrictor;

public class ServerModelRestrictor implements MultiSelectRestrictor {
    @Override
    public boolean canAddObject(ClcObject[] currentSelectedObjects, ClcObject candidateObject) {
        return candidateObject.getPersistenceModel() instanceof ServerPersistenceModel;
    }

    @Override
    public String getRestrictionDescription() {
        return "Select data on the server";
    }
}
