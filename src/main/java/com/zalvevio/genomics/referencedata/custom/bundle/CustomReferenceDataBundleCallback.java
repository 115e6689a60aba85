/*
 * Receives one of three end notices: completion, cancellation, or failure with a reason string.
 */
package com.zalvevio.genomics.referencedata.custom.bundle;

public interface CustomReferenceDataBundleCallback {
    void onCompleted();

    void onCancelled();

    void onFailed(String reason);
}
