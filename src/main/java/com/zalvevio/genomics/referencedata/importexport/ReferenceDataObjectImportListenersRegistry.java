/*
 * Process-wide static list of object-import listeners that the importer reads after each inserted
 * object.
 */
package com.zalvevio.genomics.referencedata.importexport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ReferenceDataObjectImportListenersRegistry {
    
    private static final Collection<ReferenceDataObjectImportListener> LISTENERS = new ArrayList<>();

    public static void addListener(ReferenceDataObjectImportListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(ReferenceDataObjectImportListener listener) {
        LISTENERS.remove(listener);
    }

    public static Collection<ReferenceDataObjectImportListener> getListeners() {
        // Read-only view of the live list; duplicates are kept, and remove drops one occurrence.
        return Collections.unmodifiableCollection(LISTENERS);
    }

}
