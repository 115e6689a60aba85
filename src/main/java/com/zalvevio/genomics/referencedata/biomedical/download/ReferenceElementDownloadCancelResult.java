/*
 * Reduces the cancel results of the items behind an element to one element result.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadCancelResult;

import java.util.Set;

public enum ReferenceElementDownloadCancelResult {

    CANCEL_REQUESTED,
    CANCEL_REQUESTED_CANNOT_CANCEL_ALL,
    CANNOT_CANCEL,
    ALREADY_STOPPED, // Either because it was already in a stopped state, or no fitting jobs were found.
    NOT_FOUND;
    
    /**
     * A cancel request wins, becoming CANCEL_REQUESTED_CANNOT_CANCEL_ALL when CANNOT_CANCEL is
     * also present; otherwise CANNOT_CANCEL, otherwise ALREADY_STOPPED, including for an empty
     * set. NOT_FOUND is never returned here.
     */
    public static ReferenceElementDownloadCancelResult fromItemResults(Set<ReferenceItemDownloadCancelResult> itemResults) {
        boolean anyCancelRequest = itemResults.contains(ReferenceItemDownloadCancelResult.CANCEL_REQUESTED);
        boolean anyCannotCancel = itemResults.contains(ReferenceItemDownloadCancelResult.CANNOT_CANCEL);
        if (anyCancelRequest) {
            if (anyCannotCancel) {
                return CANCEL_REQUESTED_CANNOT_CANCEL_ALL;
            }
            return CANCEL_REQUESTED;
        }
        // No cancel requests
        if (anyCannotCancel) {
            return CANNOT_CANCEL;
        }
        return ALREADY_STOPPED;
    }
    
}
