// Stand-in for the workbench's ReferenceDataManagerSession: one opening of the Reference Data Manager, shared by its contributions.
package com.zalvevio.api.genomics.referencedata;

import java.util.Collection;

public interface ReferenceDataManagerSession {
    Object get(String key);

    void put(String key, Object o);

    void remove(String key);

    void fireEntryEvent(ReferenceDataDialogEntryEvent event);

    void fireErrorEvent(ReferenceDataDialogErrorEvent event);

    void navigateTo(ReferenceDataDialogEntry entry);

    void switchToReferenceLocation(ReferenceLocation newLocation);

    ReferenceLocation getReferenceLocation();

    Collection<ReferenceLocation> getAvailableReferenceLocations();
}
