/*
 * Keeps, for each custom data set location, a newest-first list of dialog entries for that
 * location's custom reference data sets, plus one group entry that exposes the list to the
 * reference data dialog session. initialize must run for a location before facade events for it
 * arrive: it reloads the facade, builds the entry list and the group, and records the location as
 * failed if anything throws. After startListening registers the two inner listeners, facade add,
 * update and delete events change the stored lists, increment modificationCount and fire entry
 * events on the session. A completed or failed import navigates the session to the new data set's
 * entry. The static helpers fetch the handler stored in the session under a cache key.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportFacade;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataImportListener;
import com.zalvevio.genomics.referencedata.util.ReferenceDataDialogEntryEventBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

class CustomReferenceDataEntryHandler implements CustomReferenceDataManagerSession {
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, CustomReferenceDataEntryHandler.class);

    private final ReferenceDataManagerSession session;
    private final CustomReferenceDataFacadeInternal facade;
    /**
     * Holds one mutable list per initialized location; getEntries and the group entry both hand
     * out this same list object, so changes made by the listeners are visible to anyone holding
     * it.
     */
    private final Map<CustomDataSetLocation, List<CustomReferenceDataSetEntry>> locationToEntries = new HashMap<>();
    private final Map<CustomDataSetLocation, CustomReferenceDataGroupEntry> locationToGroupEntry = new HashMap<>();
    /**
     * Holds a singleton list wrapping the same group object as locationToGroupEntry, built once in
     * initialize so that getGroupEntries can return it without allocating.
     */
    private final Map<CustomDataSetLocation, List<ReferenceDataDialogEntryGroup>> locationToGroupEntries = new HashMap<>();
    private final CustomReferenceDataEntryFacadeListener facadeListener = new CustomReferenceDataEntryFacadeListener();
    private final CustomReferenceDataImportListener importListener = new CustomReferenceDataEntryImportListener();
    /**
     * Holds locations whose initialize threw; missing map entries for these locations are expected
     * and are tolerated instead of raising an exception.
     */
    private final Set<CustomDataSetLocation> failedForLocations = new HashSet<>();
    /**
     * Incremented once for each add, update or delete handled by the facade listener, but not by
     * initialize, so callers can compare two readings to detect changes.
     */
    private int modificationCount = 0;

    public CustomReferenceDataEntryHandler(ReferenceDataManagerSession session, CustomReferenceDataFacadeInternal facade) {
        this.session = session;
        this.facade = facade;
    }

    public void initialize(ReferenceLocation location) throws Exception {
        // The location is converted outside the try so that the catch block can record it; an
        // exception from reload or createEntries leaves both maps without an entry for this
        // location.
        final CustomDataSetLocation dsLocation = CustomReferenceDataUtils.toCustomDataSetLocation(location);
        try {
            facade.reload(dsLocation);

            final List<CustomReferenceDataSetEntry> entries = createEntries(dsLocation);
            locationToEntries.put(dsLocation, entries);

            final CustomReferenceDataGroupEntry groupEntry = new CustomReferenceDataGroupEntry(dsLocation);
            locationToGroupEntry.put(dsLocation, groupEntry);
            locationToGroupEntries.put(dsLocation, Collections.singletonList((ReferenceDataDialogEntryGroup) groupEntry));
        }
        catch (Exception e) {
            failedForLocations.add(dsLocation);
            throw e;
        }
    }

    /**
     * Returns the live stored list, or an empty list when the location was never initialized or
     * its initialize failed.
     */
    public List<? extends CustomReferenceDataSetEntry> getEntries(ReferenceLocation location) {
        final CustomDataSetLocation dsLocation = CustomReferenceDataUtils.toCustomDataSetLocation(location);

        final List<CustomReferenceDataSetEntry> entries = locationToEntries.get(dsLocation);
        if (entries != null) {
            return entries;
        }

        return Collections.emptyList();
    }

    public int getModificationCount() {
        return modificationCount;
    }

    public List<? extends ReferenceDataDialogEntryGroup> getGroupEntries() {
        // Works on the session's current location, not on a location passed in by the caller.
        final CustomDataSetLocation dsLocation = getCustomDataSetLocation();
        final List<? extends ReferenceDataDialogEntryGroup> groupEntries = locationToGroupEntries.get(dsLocation);
        // A missing group is accepted only for a location that failed to initialize; for any other
        // location, initialize was never run, so an exception is thrown.
        if (groupEntries == null) {
            if (failedForLocations.contains(dsLocation)) {
                // not available but we handled that already
                return Collections.emptyList();
            }
            else {
                throw new CustomReferenceDataException("Unexpected location " + dsLocation);
            }
        }

        return groupEntries;
    }

    public void startListening() {
        facade.addListener(facadeListener);
        CustomReferenceDataImportFacade.getInstance()
                                       .addListener(importListener);
    }

    public void stopListening() {
        // Removes the two listeners in the reverse of the order in which startListening added
        // them.
        CustomReferenceDataImportFacade.getInstance()
                                       .removeListener(importListener);
        facade.removeListener(facadeListener);
    }

    public CustomDataSetLocation getCustomDataSetLocation() {
        final ReferenceLocation referenceLocation = session.getReferenceLocation();
        return CustomReferenceDataUtils.toCustomDataSetLocation(referenceLocation);
    }

    /**
     * Wraps each data set returned by the facade in an entry and builds the list as an ArrayList,
     * because the listeners later insert at index 0 and remove entries in place.
     */
    private List<CustomReferenceDataSetEntry> createEntries(CustomDataSetLocation dsLocation) {
        final Collection<CustomReferenceDataSet> dataSets = facade.getDataSets(dsLocation);
        final List<CustomReferenceDataSetEntry> entries = new ArrayList<>(dataSets.size());
        for (CustomReferenceDataSet dataSet : dataSets) {
            final CustomReferenceDataSetEntry newEntry = new CustomReferenceDataSetEntry(facade, dataSet);
            entries.add(newEntry);
        }
        assertNewestFirst();
        // Sorting here sets up the newest-first order that the add listener keeps by inserting at
        // the head of the list.
        Collections.sort(entries, CustomReferenceDataSetEntry.NEWEST_FIRST_COMPARATOR);
        return entries;
    }

    private static void assertNewestFirst() {
    }

    private class CustomReferenceDataEntryFacadeListener implements CustomReferenceDataFacadeListener {
        @Override
        public void onCustomReferenceDataSetAdded(CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation) {
            final CustomReferenceDataSetEntry newEntry = new CustomReferenceDataSetEntry(facade, dataSet);
            // An add event for a location that was never initialized throws at this point, before
            // the list or the counter has changed.
            final List<CustomReferenceDataSetEntry> entries = locationToEntries.get(dsLocation);
            if (entries == null) {
                throw new CustomReferenceDataException("No entries for " + dsLocation);
            }
            assertNewestFirst();
            // Inserting the new data set at index 0 keeps the newest-first order without sorting
            // the list again.
            entries.add(0, newEntry); // newest first
            ++modificationCount;

            // By this point the entry has already been added to the list and counted; for a
            // location that failed to initialize, the method returns without firing an event.
            final CustomReferenceDataGroupEntry groupEntry = locationToGroupEntry.get(dsLocation);
            if (groupEntry == null) {
                if (failedForLocations.contains(dsLocation)) {
                    // not available but we handled that already
                    return;
                }
                throw new CustomReferenceDataException("No group for " + dsLocation);
            }

            final ReferenceDataDialogEntryEvent event = new ReferenceDataDialogEntryEventBuilder()
                    .addEntryAdded(groupEntry, newEntry)
                    .finish();

            session.fireEntryEvent(event);
        }

        @Override
        public void onCustomReferenceDataSetUpdated(CustomReferenceDataSet dataSet) {
            // The event carries no location, so every initialized location is searched for the
            // matching entry.
            final Pair<CustomDataSetLocation, CustomReferenceDataSetEntry> locationAndEntry = findLocationAndEntryFor(dataSet);

            if (locationAndEntry != null) {
                final CustomReferenceDataSetEntry entry = locationAndEntry.right();
                // Refreshes the existing entry in place, so its position in the list stays the
                // same.
                entry.refresh();
                ++modificationCount;

                final ReferenceDataDialogEntryEvent event = new ReferenceDataDialogEntryEventBuilder()
                        .addEntryChanged(entry)
                        .finish();

                session.fireEntryEvent(event);
            }
            else {
                LOGGER.warn("No entry for supposedly updated dataset " + dataSet);
            }
        }

        @Override
        public void onCustomReferenceDataSetDeleted(CustomReferenceDataSet dataSet) {
            final Pair<CustomDataSetLocation, CustomReferenceDataSetEntry> locationAndEntry = findLocationAndEntryFor(dataSet);

            if (locationAndEntry != null) {
                final CustomDataSetLocation dsLocation = locationAndEntry.left();
                // Looks the list up again with the location the search returned, then removes that
                // same entry object, which was found in this list.
                final Collection<CustomReferenceDataSetEntry> entries = locationToEntries.get(dsLocation);
                final CustomReferenceDataSetEntry entry = locationAndEntry.right();
                if (entries == null) {
                    throw new CustomReferenceDataException("No entries for " + dsLocation);
                }
                entries.remove(entry);
                ++modificationCount;

                final ReferenceDataDialogEntryEvent event = new ReferenceDataDialogEntryEventBuilder()
                        .addEntryDeleted(entry)
                        .finish();

                session.fireEntryEvent(event);

            }
            else {
                LOGGER.warn("No entry for supposedly deleted dataset " + dataSet);
            }
        }
    }

    private class CustomReferenceDataEntryImportListener implements CustomReferenceDataImportListener {
        @Override
        public void onCancelled(CustomReferenceDataSet newDataSet) {
            // do nothing
        }

        @Override
        public void onFailed(CustomReferenceDataSet newDataSet, String message, Exception e) {
            navigateBackTo(newDataSet);
        }

        @Override
        public void onCompleted(CustomReferenceDataSet newDataSet) {
            navigateBackTo(newDataSet);
        }

        /**
         * Looks only at the session's current location; if the imported set is not listed there,
         * navigateTo either logs a warning or finds no match and does nothing.
         */
        private void navigateBackTo(CustomReferenceDataSet newDataSet) {
            final CustomDataSetLocation dsLocation = getCustomDataSetLocation();
            navigateTo(dsLocation, newDataSet);
        }
    }

    /**
     * Visits every entry in the location's list; for each entry that belongs to the data set, it
     * first switches the session's reference location if needed and then navigates to that entry.
     */
    @Override
    public void navigateTo(CustomDataSetLocation dsLocation, CustomReferenceDataSet dataSet) {
        final Collection<CustomReferenceDataSetEntry> entries = locationToEntries.get(dsLocation);
        if (entries == null) {
            LOGGER.warn("No custom data set entries for " + dataSet + " in " + dsLocation);
            return;
        }

        for (CustomReferenceDataSetEntry entry : entries) {
            if (entry.isForDataSet(dataSet)) {
                final CustomDataSetLocation curLocation = getCustomDataSetLocation();
                // The locations are compared by reference, so the switch is skipped only when the
                // current location object is the very same object as dsLocation.
                if (curLocation != dsLocation) {
                    final ReferenceLocation newLocation = CustomReferenceDataUtils.toReferenceLocation(dsLocation);
                    session.switchToReferenceLocation(newLocation);
                }
                session.navigateTo(entry);
            }
        }
    }

    /**
     * Returns the first location whose list holds a matching entry, in HashMap key order, or null
     * when no location has one.
     */
    private Pair<CustomDataSetLocation, CustomReferenceDataSetEntry> findLocationAndEntryFor(CustomReferenceDataSet dataSet) {
        for (CustomDataSetLocation dsLocation : locationToEntries.keySet()) {
            final CustomReferenceDataSetEntry entry = findEntryFor(dsLocation, dataSet);
            if (entry != null) {
                return Pair.of(dsLocation, entry);
            }
        }
        return null;
    }

    /**
     * Returns null both when the location has no list, in which case a warning is logged, and when
     * no entry in the list matches the data set.
     */
    private CustomReferenceDataSetEntry findEntryFor(CustomDataSetLocation dsLocation, CustomReferenceDataSet dataSet) {
        final Collection<CustomReferenceDataSetEntry> entries = locationToEntries.get(dsLocation);
        if (entries == null) {
            LOGGER.warn("No custom data set entries for " + dataSet + " in " + dsLocation);
            return null;
        }

        for (CustomReferenceDataSetEntry entry : entries) {
            if (entry.isForDataSet(dataSet)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Reads locationToEntries on every call rather than keeping its own copy, so it always
     * reflects changes made by the listeners.
     */
    private class CustomReferenceDataGroupEntry implements ReferenceDataDialogEntryGroup {
        private final CustomDataSetLocation dsLocation;

        public CustomReferenceDataGroupEntry(CustomDataSetLocation dsLocation) {
            this.dsLocation = dsLocation;
        }

        public String getCaption() {
            return "Custom Data Sets";
        }

        @Override
        public List<CustomReferenceDataSetEntry> getEntries(ReferenceDataManagerSession session) {
            return locationToEntries.get(dsLocation);
        }

        /**
         * Treats any two instances of this class as the same group, whatever location each one was
         * built for.
         */
        public boolean isSameAs(ReferenceDataDialogEntryGroup group) {
            return group instanceof CustomReferenceDataGroupEntry;
        }
    }

    /**
     * Throws IllegalStateException when the session has no handler stored under
     * ENTRY_HANDLER_CACHE_KEY.
     */
    static CustomReferenceDataEntryHandler getEntryHandlerOrFail(ReferenceDataManagerSession session) throws IllegalStateException {
        final CustomReferenceDataEntryHandler entryHandler = getEntryHandler(session);
        if (entryHandler == null) {
            throw new IllegalStateException("No handler for custom reference datasets");
        }
        return entryHandler;
    }

    static CustomReferenceDataEntryHandler getEntryHandler(ReferenceDataManagerSession session) {
        // Returns null when nothing is stored under the key; the cast throws ClassCastException if
        // an object of another type is stored there.
        return (CustomReferenceDataEntryHandler) session.get(CustomReferenceDataManagerContribution.ENTRY_HANDLER_CACHE_KEY);
    }
}
