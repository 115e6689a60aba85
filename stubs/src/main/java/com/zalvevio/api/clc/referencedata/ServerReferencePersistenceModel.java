// Stand-in for the workbench's ServerReferencePersistenceModel: the CLC_References location of a server.
package com.zalvevio.api.clc.referencedata;

import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.ServerPersistenceModel;

public class ServerReferencePersistenceModel extends ReferencePersistenceModel implements ServerPersistenceModel {
    public ServerReferencePersistenceModel(PersistenceModel wrapped) {
        super(wrapped);
    }

    /** A server's location, whatever it wraps. */
    @Override
    public boolean isRemote() {
        return true;
    }
}
