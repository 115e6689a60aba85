// Stand-in for the workbench's ReferenceDataItem: one data object of a reference data element.
package com.zalvevio.api.clc.referencedata;

public interface ReferenceDataItem {
    String getName();

    String getUrl();

    String getUrl(ReferenceDataLocation location);

    boolean isAvailable(ReferenceDataLocation location);

    ItemEqualityKey getEqualityKey();

    /** Equal for items that are the same item. */
    interface ItemEqualityKey {
    }
}
