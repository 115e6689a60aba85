/*
 * Lets a bundle job report how it ended, as success, cancellation or failure, together with a
 * failure message.
 */
package com.zalvevio.genomics.referencedata.bundle;

/**
 * Result of job.
 */
public interface ReferenceDataBundleResult {
    
    ReferenceDataBundleResultType getResultType();
    
    String getFailedMessage();
    
    public static enum ReferenceDataBundleResultType {
        SUCCESS,
        CANCELLED,
        FAILURE,
    }
}
