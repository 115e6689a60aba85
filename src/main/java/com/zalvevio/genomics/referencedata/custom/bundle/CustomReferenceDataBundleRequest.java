/*
 * Immutable carrier of a confirmed bundle choice, as built in the dialog's confirmPressed: the
 * source data set, the folder name, the chosen elements and the target location.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.util.Collection;

public class CustomReferenceDataBundleRequest {
    private final CustomReferenceDataSet dataSet;
    private final String bundleName;
    private final Collection<CustomReferenceDataElement> elements;
    private final ReferenceDataLocation target;

    public CustomReferenceDataBundleRequest(CustomReferenceDataSet dataSet, String bundleName,
                                            Collection<CustomReferenceDataElement> elements,
                                            ReferenceDataLocation target) {
        this.dataSet = dataSet;
        this.bundleName = bundleName;
        // Kept as passed with no copy; the dialog hands over a fresh list built on each confirm,
        // in input order.
        this.elements = elements;
        this.target = target;
    }

    public CustomReferenceDataSet getDataSet() {
        return dataSet;
    }

    public String getBundleName() {
        return bundleName;
    }

    public Collection<CustomReferenceDataElement> getElements() {
        return elements;
    }

    public ReferenceDataLocation getTarget() {
        return target;
    }
}
