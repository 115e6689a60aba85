package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadRetryResult;

import java.util.Set;

public enum ReferenceElementDownloadRetryResult {

    RETRY_REQUESTED,
    NOT_FAILED,
    NOT_FOUND, // Not found job with given token
    NOT_FOUND_ITEMS, // If not all the items were found
    ;
    
    /**
     * RETRY_REQUESTED outranks NOT_FOUND, so {RETRY_REQUESTED, NOT_FOUND} gives RETRY_REQUESTED.
     * An empty set gives NOT_FAILED, and NOT_FOUND is never returned here.
     */
    public static ReferenceElementDownloadRetryResult fromItemResults(Set<ReferenceItemDownloadRetryResult> itemResults) {
        if (itemResults.contains(ReferenceItemDownloadRetryResult.RETRY_REQUESTED)) {
            return RETRY_REQUESTED;
        }
        if (itemResults.contains(ReferenceItemDownloadRetryResult.NOT_FOUND)) {
            // If any of the item results were NOT_FOUND, we return this because the set of items could not be found
            return NOT_FOUND_ITEMS;
        }
        return NOT_FAILED;
    }
}
