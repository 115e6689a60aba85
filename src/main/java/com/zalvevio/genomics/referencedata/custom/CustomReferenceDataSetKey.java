/*
 * Equality key for a custom data set based only on its id, so keys wrapping different instances
 * with the same id are equal and hash alike.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

class CustomReferenceDataSetKey implements ReferenceDataSet.SetEqualityKey {
    private final CustomReferenceDataSet dataSet;

    public CustomReferenceDataSetKey(CustomReferenceDataSet dataSet) {
        this.dataSet = dataSet;
    }

    private String getId() {
        return dataSet.getId();
    }

    @Override
    public int hashCode() {
        return dataSet.getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A key of any other SetEqualityKey type is never equal to this one, even if it describes
        // the same set.
        if (obj instanceof CustomReferenceDataSetKey that) {
            return getId().equals(that.getId());
        } else {
            return false;
        }
    }

}
