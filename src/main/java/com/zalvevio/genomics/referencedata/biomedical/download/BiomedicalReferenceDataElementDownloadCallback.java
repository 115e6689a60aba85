package com.zalvevio.genomics.referencedata.biomedical.download;

/**
 * Callback for biomedical reference data element download callback
 */
public interface BiomedicalReferenceDataElementDownloadCallback {
    /**
     * Shared no-op callback for callers that need no notifications.
     */
    BiomedicalReferenceDataElementDownloadCallback NULL_INSTANCE =
            new EmptyBiomedicalReferenceDataElementDownloadCallback();

    /** Called when the reference download is complete and successful. */
    void onSuccess();

    /** Called when the reference download is complete but cancelled. */
    void onCancelled();

    /** Called when the reference download is suspended. */
    void onSuspended();

    /** Called when the reference download is resumed. */
    void onResumed();

    /** Called when the reference download is about to be retried. */
    void onRetry();

    /**
     * Called when the reference download fails for some reason.
     *
     * @param message the failure message
     * @param e the failure cause
     */
    void onFailure(String message, Exception e);
}
