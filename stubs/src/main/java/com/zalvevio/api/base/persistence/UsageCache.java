// Stand-in for the workbench's UsageCache: tells whether objects of a location are in use by views or processes.
package com.zalvevio.api.base.persistence;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.free.datatypes.BasicClcObject;

import java.util.Iterator;

public class UsageCache {
    private static final UsageCache INSTANCE = new UsageCache();

    public static UsageCache getInstance() {
        return INSTANCE;
    }

    /** True when an object anywhere in the location has been taken into use and not released. */
    public boolean objectsInUse(PersistenceModel model) {
        try {
            return inUse(model.list());
        } catch (PersistenceException e) {
            return false;
        }
    }

    private static boolean inUse(Iterator<PersistenceStructure> structures) throws PersistenceException {
        while (structures.hasNext()) {
            PersistenceStructure ps = structures.next();
            if (ps instanceof PersistenceContainer ? inUse(((PersistenceContainer) ps).list())
                    : ps.getObject() instanceof BasicClcObject && ((BasicClcObject) ps.getObject()).getUsage() > 0) {
                return true;
            }
        }
        return false;
    }
}
