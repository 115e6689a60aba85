// Stand-in for the workbench's ReferenceDataDialogEntryGroup: a captioned group of entries in the left list.
package com.zalvevio.api.genomics.referencedata;

import java.util.List;

public interface ReferenceDataDialogEntryGroup {
    String getCaption();

    boolean isSameAs(ReferenceDataDialogEntryGroup group);

    List<? extends ReferenceDataDialogEntry> getEntries(ReferenceDataManagerSession session);
}
