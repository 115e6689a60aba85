// Stand-in for the workbench's ReferenceDataDialogEntryEvent: entries changed, added or deleted.
package com.zalvevio.api.genomics.referencedata;

import com.zalvevio.api.base.math.misc.Pair;

import java.util.Collection;

public interface ReferenceDataDialogEntryEvent {
    Collection<ReferenceDataDialogEntry> getChangedEntries();

    Collection<Pair<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry>> getAddedEntries();

    Collection<ReferenceDataDialogEntry> getDeletedEntries();
}
