/*
 * Finds which custom reference data sets refer to a given bundle's items. determineUsage picks the
 * data set locations to search from the bundle's location and builds the bundle's path prefix. For
 * each location it scans every data set's element items for a reference URL whose path starts with
 * that prefix. Locations with at least one match go into the returned usage map, and a cloud
 * bundle location throws.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataFacadeInternal;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Determines whether a bundle is used, i.e. whether a Custom Reference Data Set is using its items.
 */
public class CustomReferenceDataBundleUsageChecker {

    /**
     * A bundle with no matching data sets anywhere yields an empty map, so hasAnyUsage is false;
     * facade errors propagate as CustomReferenceDataException.
     */
    public static CustomReferenceDataBundleUsage determineUsage(ReferenceDataBundle bundle)
            throws CustomReferenceDataException {
        String name = bundle.getName();
        ReferenceDataLocation rdl = bundle.getLocation();

        Collection<CustomDataSetLocation> dsLocations = getRelevantCustomDataSetLocations(rdl);

        Map<CustomDataSetLocation, Collection<CustomReferenceDataSet>> dsLocationToDataSets = new HashMap<>();
        for (CustomDataSetLocation dsLocation : dsLocations) {
            // The prefix is the Imported folder, the bundle name and a trailing separator; for a
            // bundle named hg38, the trailing separator lets it match items under hg38 but not
            // under hg38_v2.
            String path = "Imported" + ReferenceDataCommons.PATH_SEPARATOR + name + ReferenceDataCommons.PATH_SEPARATOR;
            Collection<CustomReferenceDataSet> forLocation = getDataSetsUsing(path, dsLocation);

            // Only locations with matches are stored, keeping the map keys equal to the locations
            // with usage.
            if (forLocation.size() > 0) {
                dsLocationToDataSets.put(dsLocation, forLocation);
            }
        }

        return new CustomReferenceDataBundleUsage(
                dsLocationToDataSets
        );
    }

    //----------
    // PRIVATE STATIC METHODS
    //----------

    private static Collection<CustomDataSetLocation> getRelevantCustomDataSetLocations(ReferenceDataLocation rdl) {
        // A local bundle is checked only against local data sets, while a server bundle is checked
        // against both local and server ones.
        switch (rdl) {
            case LOCAL:
                return Collections.singleton(CustomDataSetLocation.LOCAL);
            case SERVER:
                return Arrays.asList(
                        CustomDataSetLocation.LOCAL,
                        CustomDataSetLocation.SERVER
                );
            case CLOUD_FROM_LOCAL:
            case CLOUD_FROM_SERVER:
                // Both cloud locations are rejected with an exception rather than searched.
                throw new CloudNotExpectedException(rdl);
            default:
                throw new UnexpectedEnumException(rdl);
        }
    }

    private static Collection<CustomReferenceDataSet> getDataSetsUsing(String path, CustomDataSetLocation dsLocation) throws CustomReferenceDataException {
        // Loads every data set at the location and keeps those with a matching item, in the order
        // the facade returns them.
        CustomReferenceDataFacadeInternal fac = CustomReferenceDataFacadeInternal.getInstance();
        Collection<CustomReferenceDataSet> dataSets = fac.getDataSets(dsLocation);

        Collection<CustomReferenceDataSet> result = new ArrayList<>();
        for (CustomReferenceDataSet dataSet : dataSets) {
            if (hasItemWithPath(dataSet, path)) {
                result.add(dataSet);
            }
        }

        return result;
    }

    private static boolean hasItemWithPath(CustomReferenceDataSet dataSet, String path) {
        Collection<CustomReferenceDataElement> elements = dataSet.getElements();
        for (CustomReferenceDataElement rde : elements) {
            Collection<ElementItem> items = rde.getItems();
            for (ElementItem item : items) {
                String url = item.getUrl();
                // Items whose URL is not a reference URL cannot point into the bundle, so they are
                // skipped before any path is extracted.
                if (!WorkflowReferencePersistenceFacade.isReferenceUrl(url)) {
                    continue;
                }

                String itemPath = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(url);
                // Returns on the first matching item; one match is enough to count the data set
                // once.
                if (itemPath.startsWith(path)) {
                    return true;
                }
            }
        }

        return false;
    }
}
