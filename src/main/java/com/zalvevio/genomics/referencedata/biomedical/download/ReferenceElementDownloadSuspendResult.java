/*
 * Reduces the suspend results of the items behind an element to one element result.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadSuspendResult;

import java.util.Set;

public enum ReferenceElementDownloadSuspendResult {
    
    SUSPEND_REQUESTED,
    SUSPEND_REQUESTED_CANNOT_SUSPEND_ALL,
    ALREADY_SUSPENDED,
    CANNOT_SUSPEND,
    ALREADY_STOPPED, // Either because it was already in a stopped state, or no fitting jobs were found.
    NOT_FOUND;
    
    
    /**
     * Checks in order: a suspend request (with CANNOT_SUSPEND it becomes
     * SUSPEND_REQUESTED_CANNOT_SUSPEND_ALL), then CANNOT_SUSPEND, then ALREADY_SUSPENDED; for
     * example {CANNOT_SUSPEND, ALREADY_SUSPENDED} gives CANNOT_SUSPEND, an empty set gives
     * ALREADY_STOPPED, and NOT_FOUND is never returned.
     */
    public static ReferenceElementDownloadSuspendResult fromItemResults(Set<ReferenceItemDownloadSuspendResult> itemResults) {
        boolean anySuspendRequest = itemResults.contains(ReferenceItemDownloadSuspendResult.SUSPEND_REQUESTED);
        boolean anyCannotSuspend = itemResults.contains(ReferenceItemDownloadSuspendResult.CANNOT_SUSPEND);
        boolean anyAlreadySuspended = itemResults.contains(ReferenceItemDownloadSuspendResult.ALREADY_SUSPENDED);
        if (anySuspendRequest) {
            if (anyCannotSuspend) {
                return SUSPEND_REQUESTED_CANNOT_SUSPEND_ALL;
            }
            return SUSPEND_REQUESTED;
        }
        // No suspend request
        if (anyCannotSuspend) {
            return CANNOT_SUSPEND;
        }
        if (anyAlreadySuspended) {
            return ALREADY_SUSPENDED;
        }
        return ALREADY_STOPPED;
    }
}
