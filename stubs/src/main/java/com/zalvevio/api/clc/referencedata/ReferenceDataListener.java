// Stand-in for the workbench's ReferenceDataListener: told of reference data sets and locations coming and going.
package com.zalvevio.api.clc.referencedata;

public interface ReferenceDataListener {
    void onReferenceDataSetGroupAdded(ReferenceDataSetGroup parentGroup, ReferenceDataSetGroup newGroup);

    void onReferenceDataSetAdded(ReferenceDataSetGroup parentGroup, ReferenceDataSet referenceDataSet);

    void onReferenceDataSetRemoved(ReferenceDataSet referenceDataSet);

    void onReferenceDataSetUpdated(ReferenceDataSet referenceDataSet);

    void onReferenceDataLocationAvailable(ReferenceDataLocation location);

    void onReferenceDataLocationUnavailable(ReferenceDataLocation location);
}
