/*
 * Holds a map from each data set location to the data sets found there, and derives presence and
 * counts from it by reading the map directly.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.util.Collection;
import java.util.Map;

/**
 * Describes the places where a bundle is considered used by Custom Reference Data Sets.
 */
public class CustomReferenceDataBundleUsage {
    private final Map<CustomDataSetLocation, Collection<CustomReferenceDataSet>> dsLocationToDataSets;

    public CustomReferenceDataBundleUsage(Map<CustomDataSetLocation, Collection<CustomReferenceDataSet>> dsLocationToDataSets) {
        this.dsLocationToDataSets = dsLocationToDataSets;
    }

    public Collection<CustomDataSetLocation> getLocationsWithUsage() {
        return dsLocationToDataSets.keySet();
    }

    public Collection<CustomReferenceDataSet> getDataSetsWithUsageOn(CustomDataSetLocation dsLocation) {
        // Returns null for a location absent from the map, which includes any location where no
        // usage was found.
        return dsLocationToDataSets.get(dsLocation);
    }

    public boolean hasAnyUsage() {
        // For maps built by the usage checker, an entry exists only for a location with at least
        // one data set, so a non-empty map means real usage.
        return dsLocationToDataSets.size() > 0;
    }

    /**
     * Sums the data sets over all locations; two at LOCAL and one at SERVER give 3.
     */
    public int getUsageCount() {
        int result = 0;
        for (Collection<CustomReferenceDataSet> dataSets : dsLocationToDataSets.values()) {
            result += dataSets.size();
        }

        return result;
    }
}
