/*
 * Reports which reference-data locations (LOCAL, SERVER) currently have an active persistence
 * model, and tells registered listeners when one appears or disappears. The facade is a lazily
 * created singleton. The first call to getAvailableLocations, addListener or removeListener
 * registers one inner listener with the persistence model manager. When the manager reports a
 * model added or removed, the inner listener translates the location, clears the cached list and
 * notifies a snapshot of the listeners, so the next getAvailableLocations call recomputes.
 */
package com.zalvevio.genomics.referencedata.datalocation;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.server.facade.impl.ServerFacadeImpl;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReferenceDataLocationsFacade {
    /**
     * Created on the first getInstance call; the constructor is private, so getInstance is the
     * only way to get the facade.
     */
    private static ReferenceDataLocationsFacade instance;

    /**
     * Guards the listeners collection; firing copies it under the lock, so callbacks run without
     * holding it.
     */
    private final Lock listenersLock = new ReentrantLock();
    private final Collection<ReferenceDataLocationsListener> listeners = new ArrayList<>();
    /**
     * A single instance per facade; it is the object registered with the manager, whose add/remove
     * events drive the fire methods.
     */
    private final ReferenceDataLocationsReferencePersistenceListener referencePersistenceListener = new ReferenceDataLocationsReferencePersistenceListener();

    private boolean initialized = false;

    /**
     * Null means not yet computed or cleared by a persistence event; otherwise it holds LOCAL,
     * then SERVER, each only if its model is active.
     */
    private Collection<ReferenceDataLocation> availableLocations;

    private ReferenceDataLocationsFacade() {
    }

    /**
     * Unsynchronized fast path; ensureInitializedSync rechecks under the monitor so that
     * concurrent first callers register the inner listener once.
     */
    private void ensureInitialized() {
        if (!initialized) {
            ensureInitializedSync();
        }
    }

    private synchronized void ensureInitializedSync() {
        if (initialized) {
            return;
        }
        startListening();
        initialized = true;
    }

    /**
     * Example: logged out with an active local model gives [LOCAL]. That same collection object is
     * returned on every call until a model event clears it.
     */
    public Collection<ReferenceDataLocation> getAvailableLocations() {
        ensureInitialized();
        if (availableLocations == null) {
            Collection<ReferenceDataLocation> result = new ArrayList<>();
            if (isLocalReferencesAvailable()) {
                result.add(ReferenceDataLocation.LOCAL);
            }
            if (isServerReferencesAvailable()) {
                result.add(ReferenceDataLocation.SERVER);
            }
            availableLocations = result;
        }
        return availableLocations;
    }

    private boolean isLocalReferencesAvailable() {
        return isReferencesMounted(ReferenceDataLocation.LOCAL);
    }

    /**
     * Login is checked first, so while logged out SERVER is reported unavailable without looking
     * up its model.
     */
    private boolean isServerReferencesAvailable() {
        if (ServerFacadeImpl.getFacade().getLoginManager().isLoggedIn()) {
            return isReferencesMounted(ReferenceDataLocation.SERVER);
        } else {
            return false;
        }
    }

    /**
     * Translates to the model location and asks the manager; a missing (null) model and an
     * inactive one both count as unavailable.
     */
    private boolean isReferencesMounted(ReferenceDataLocation rdl) {
        ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(rdl);
        ReferencePersistenceModelManager modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
        ReferencePersistenceModel referenceModel = modelManager.getReferenceModel(rml);
        return referenceModel != null && referenceModel.isActive();
    }

    /**
     * Initializes first, so the first caller starts receiving manager events. The backing
     * ArrayList accepts duplicates, and a listener added twice is notified twice.
     */
    public void addListener(ReferenceDataLocationsListener listener) {
        ensureInitialized();
        listenersLock.lock();
        try {
            listeners.add(listener);
        } finally {
            listenersLock.unlock();
        }
    }

    /**
     * ArrayList.remove drops only the first matching occurrence.
     */
    public void removeListener(ReferenceDataLocationsListener listener) {
        ensureInitialized();
        listenersLock.lock();
        try {
            listeners.remove(listener);
        } finally {
            listenersLock.unlock();
        }
    }

    /**
     * Called once by ensureInitializedSync before initialized is set.
     */
    public void startListening() {
        ReferencePersistenceModelManager pmm = ReferenceDataManagerFactory.getPersistenceModelManager();
        pmm.addReferencePersistenceListener(referencePersistenceListener);
    }

    private Collection<ReferenceDataLocationsListener> getListenersCopy() {
        ensureInitialized();
        listenersLock.lock();
        try {
            return new ArrayList<ReferenceDataLocationsListener>(listeners);
        } finally {
            listenersLock.unlock();
        }
    }

    private void invalidateCachedLocations() {
        availableLocations = null;
    }

    /**
     * The cache is cleared before notifying, so a listener that calls getAvailableLocations sees
     * the new state; listeners run in registration order on the thread that delivers the manager
     * event.
     */
    private void fireDataLocationAvailable(ReferenceDataLocation location) {
        ensureInitialized();
        invalidateCachedLocations();
        Collection<ReferenceDataLocationsListener> listenersCopy = getListenersCopy();
        for (ReferenceDataLocationsListener listener : listenersCopy) {
            listener.onReferenceDataLocationAvailable(location);
        }
    }

    private void fireDataLocationUnavailable(ReferenceDataLocation location) {
        ensureInitialized();
        invalidateCachedLocations();
        Collection<ReferenceDataLocationsListener> listenersCopy = getListenersCopy();
        for (ReferenceDataLocationsListener listener : listenersCopy) {
            listener.onReferenceDataLocationUnavailable(location);
        }
    }

    /**
     * Converts each manager callback's ReferenceModelLocation into a ReferenceDataLocation and
     * routes it to the matching fire method.
     */
    private class ReferenceDataLocationsReferencePersistenceListener implements ReferencePersistenceModelManager.ReferencePersistenceListener {
        public ReferenceDataLocationsReferencePersistenceListener() {
        }

        @Override
        public void referencePersistenceModelAdded(ReferenceModelLocation location) {
            ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(location);
            fireDataLocationAvailable(rdl);
        }

        @Override
        public void referencePersistenceModelRemoved(ReferenceModelLocation location) {
            ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(location);
            fireDataLocationUnavailable(rdl);
        }
    }

    /**
     * Static synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ReferenceDataLocationsFacade getInstance() {
        if (instance == null) {
            instance = new ReferenceDataLocationsFacade();
        }
        return instance;
    }
}
