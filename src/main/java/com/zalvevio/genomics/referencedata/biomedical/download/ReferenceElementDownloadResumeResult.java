/*
 * Reduces the resume results of the items behind an element to one element result.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadResumeResult;

import java.util.Set;

public enum ReferenceElementDownloadResumeResult {
    
    RESUME_REQUESTED,
    NOT_SUSPENDED,
    NOT_FOUND;
    
    /**
     * Any other content, including an empty set, gives NOT_SUSPENDED; NOT_FOUND never comes from
     * here.
     */
    public static ReferenceElementDownloadResumeResult fromItemResults(Set<ReferenceItemDownloadResumeResult> itemResults) {
        if (itemResults.contains(ReferenceItemDownloadResumeResult.RESUME_REQUESTED)) {
            return RESUME_REQUESTED;
        }
        // Else not suspended
        return NOT_SUSPENDED;
    }

}
