// Stand-in for the workbench's PersistenceModelManager: the navigation area's root, holding the mounted locations.
package com.zalvevio.api.base.persistence.model;

import com.zalvevio.api.base.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersistenceModelManager extends PersistenceContainer {
    private static final PersistenceModelManager INSTANCE = new PersistenceModelManager();

    private final List<PersistenceListenerAdapter> listeners = new ArrayList<>();

    private PersistenceModelManager() {
        super("Navigation Area");
    }

    public static synchronized PersistenceModelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(PersistenceListenerAdapter listener) {
        listeners.add(listener);
    }

    public void insertPersistenceModels(PersistenceContainer... models) {
        for (PersistenceContainer m : models) {
            add(m);
        }
        for (PersistenceListenerAdapter l : new ArrayList<>(listeners)) {
            l.contentChanged();
        }
    }

    public void removePersistenceModel(PersistenceContainer model) {
        removeDirect(model);
        for (PersistenceListenerAdapter l : new ArrayList<>(listeners)) {
            l.structuresRemoved(new PersistenceStructure[]{model});
        }
    }

    /** The mounted location with that name, on a server or on this machine. */
    public PersistenceModel getPersistenceModelByName(String name, boolean remote) {
        try {
            for (Iterator<PersistenceStructure> it = list(); it.hasNext(); ) {
                PersistenceStructure ps = it.next();
                if (ps instanceof PersistenceModel && ps.getName().equals(name) && ((PersistenceModel) ps).isRemote() == remote) {
                    return (PersistenceModel) ps;
                }
            }
        } catch (PersistenceException e) {
            return null;
        }
        return null;
    }

    public void list(IteratorResultHandler handler) {
        try {
            handler.callHandler(list(), null);
        } catch (PersistenceException e) {
            handler.callHandler(null, e);
        }
    }
}
