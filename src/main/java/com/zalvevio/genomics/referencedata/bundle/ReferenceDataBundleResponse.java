/*
 * Reports the outcome of asking for a bundle: either it started, with a token and the target
 * bundle, or there was nothing to bundle. The constructor is private, so instances come only from
 * the two factory methods, and each method decides which fields are filled.
 */
package com.zalvevio.genomics.referencedata.bundle;

/**
 * Response by a reference data bundle api.
 */
public class ReferenceDataBundleResponse {
    
    private final String token;
    private final ReferenceDataBundleResponseType statusType;
    private final ReferenceDataBundle targetBundle;
    
    private ReferenceDataBundleResponse(String token, ReferenceDataBundleResponseType statusType, ReferenceDataBundle targetBundle) {
        this.token = token;
        this.statusType = statusType;
        this.targetBundle = targetBundle;
    }

    public String getToken() {
        return token;
    }

    public ReferenceDataBundleResponseType getStatusType() {
        return statusType;
    }

    public ReferenceDataBundle getTargetBundle() {
        return targetBundle;
    }
    
    public static enum ReferenceDataBundleResponseType {
        STARTED,
        NOTHING_TO_BUNDLE
    }
    
    public static ReferenceDataBundleResponse nothingToBundle() {
        // Token and target bundle are both null here; only STARTED responses carry them.
        return new ReferenceDataBundleResponse(null, ReferenceDataBundleResponseType.NOTHING_TO_BUNDLE, null);
    }
    
    public static ReferenceDataBundleResponse started(String token, ReferenceDataBundle targetBundle) {
        return new ReferenceDataBundleResponse(token, ReferenceDataBundleResponseType.STARTED, targetBundle);
    }
}
