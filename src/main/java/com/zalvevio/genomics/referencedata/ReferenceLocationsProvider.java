/*
 * Keeps the set of reference locations that the data locations facade reports as available,
 * translating between the two location types. The constructor seeds the set by translating every
 * known ReferenceLocation and keeping those whose translation is in the facade's available
 * collection. After startListening registers the inner listener, availability events add or remove
 * translated locations in that same set, and stopListening unregisters it. getAvailableLocations
 * returns the live set itself rather than a snapshot, so callers see later changes.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.datalocation.ReferenceDataLocationsFacade;
import com.zalvevio.genomics.referencedata.datalocation.ReferenceDataLocationsListener;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ReferenceLocationsProvider {

    private final ReferenceDataLocationsFacade referenceDataLocationsFacade;
    /**
     * Being a HashSet, it keeps a single entry even when one location is reported available
     * repeatedly. The boolean results of add and remove decide whether the fire methods are
     * called.
     */
    private final Set<ReferenceLocation> referenceLocations = new HashSet<ReferenceLocation>();
    private final ReferenceLocationsProviderPersistenceListener persistenceListener = new ReferenceLocationsProviderPersistenceListener();
    /**
     * Backed by an ArrayList, so it keeps insertion order and the same listener can be added
     * twice; remove drops one occurrence.
     */
    private final Collection<Listener> listeners = new ArrayList<ReferenceLocationsProvider.Listener>();

    public ReferenceLocationsProvider(ReferenceDataLocationsFacade referenceDataLocationsFacade) {
        this.referenceDataLocationsFacade = referenceDataLocationsFacade;

        Collection<ReferenceDataLocation> availableLocations = referenceDataLocationsFacade.getAvailableLocations();

        Collection<ReferenceLocation> all = ReferenceLocation.getAll();
        for (ReferenceLocation location : all) {
            ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(location);
            if (availableLocations.contains(rdl)) {
                referenceLocations.add(location);
            }
        }
    }

    /**
     * Uses the facade's shared instance as the source of locations and events.
     */
    public ReferenceLocationsProvider() {
        this(ReferenceDataLocationsFacade.getInstance());
    }

    public Collection<ReferenceLocation> getAvailableLocations() {
        return referenceLocations;
    }

    /**
     * The same inner listener object is added here and removed by stopListening, so one call of
     * each undoes the registration.
     */
    public void startListening() {
        referenceDataLocationsFacade.addListener(persistenceListener);
    }

    public void stopListening() {
        referenceDataLocationsFacade.removeListener(persistenceListener);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void fireReferenceLocationAdded(ReferenceLocation referenceLocation) {
        // TODO implement
    }

    private void fireReferenceLocationRemoved(ReferenceLocation referenceLocation) {
        // TODO implement
    }

    private class ReferenceLocationsProviderPersistenceListener implements ReferenceDataLocationsListener {

        @Override
        public void onReferenceDataLocationAvailable(ReferenceDataLocation location) {
            ReferenceLocation referenceLocation = ReferenceLocationTranslator.translateToReferenceLocation(location);
            // add returns false when the location is already present, so a repeated availability
            // event triggers nothing.
            boolean added = referenceLocations.add(referenceLocation);
            if (added) {
                fireReferenceLocationAdded(referenceLocation);
            }
        }

        @Override
        public void onReferenceDataLocationUnavailable(ReferenceDataLocation location) {
            ReferenceLocation referenceLocation = ReferenceLocationTranslator.translateToReferenceLocation(location);
            // remove returns false for a location that was never held, so an unavailability event
            // for it triggers nothing.
            boolean removed = referenceLocations.remove(referenceLocation);
            if (removed) {
                fireReferenceLocationRemoved(referenceLocation);
            }
        }

    }

    public interface Listener {
        void onLocationAdded(ReferenceLocation referenceLocation);
        void onLocationRemoved(ReferenceLocation referenceLocation);
    }

}
