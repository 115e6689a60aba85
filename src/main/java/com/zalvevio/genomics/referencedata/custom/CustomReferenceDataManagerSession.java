/*
 * Narrow view of the custom entry handler that lets other code ask for a given data set to be
 * shown at a given location. getCustomSession returns the session's handler under this type, or
 * null when none is registered.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

public interface CustomReferenceDataManagerSession {

    public void navigateTo(CustomDataSetLocation location, CustomReferenceDataSet dataSet);

    public static CustomReferenceDataManagerSession getCustomSession(ReferenceDataManagerSession session) {
        CustomReferenceDataEntryHandler entryHandler = CustomReferenceDataEntryHandler.getEntryHandler(session);
        if (entryHandler != null) {
            return entryHandler;
        } else {
            return null;
        }
    }

}
