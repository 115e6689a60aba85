// Stand-in for the workbench's ReferenceDataGroupedEventListener: reference data events, bracketed in event groups.
package com.zalvevio.api.clc.referencedata;

public interface ReferenceDataGroupedEventListener {
    void onEventGroupStart(ReferenceDataEventGroup eventGroup);

    void onEventGroupEnd(ReferenceDataEventGroup eventGroup);

    void onReferenceDataSetGroupAdded(ReferenceDataEventGroup eventGroup, ReferenceDataSetGroup parentGroup, ReferenceDataSetGroup newGroup);

    void onReferenceDataSetAdded(ReferenceDataEventGroup eventGroup, ReferenceDataSetGroup parentGroup, ReferenceDataSet referenceDataSet);

    void onReferenceDataSetRemoved(ReferenceDataEventGroup eventGroup, ReferenceDataSet referenceDataSet);

    void onReferenceDataSetUpdated(ReferenceDataEventGroup eventGroup, ReferenceDataSet referenceDataSet);

    void onReferenceDataLocationAvailable(ReferenceDataEventGroup eventGroup, ReferenceDataLocation location);

    void onReferenceDataLocationUnavailable(ReferenceDataEventGroup eventGroup, ReferenceDataLocation location);
}
