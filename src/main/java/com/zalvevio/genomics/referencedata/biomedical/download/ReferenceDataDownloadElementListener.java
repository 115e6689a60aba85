package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;

/**
 * Per-element download events. Each carries the location, so one listener can follow downloads for
 * several locations. EmptyReferenceDataDownloadElementListener gives no-op versions of every event
 * to extend.
 */
public interface ReferenceDataDownloadElementListener {
    /**
     * Called when the given reference data element is downloaded
     */
    void onReferenceDataElementDownloaded(ReferenceDataElement element, ReferenceDataLocation location);

    /**
     * Called when a reference data element fails downloading
     */
    void onReferenceDataElementDownloadFailed(ReferenceDataElement element, ReferenceDataLocation location, String message, Exception e);

    /**
     * Called when the download of a reference content from a reference data element is suspended
     */
    void onReferenceDataElementDownloadSuspended(ReferenceDataElement element, ReferenceDataLocation location);

    /**
     * Called when the download of a reference content from a reference data element is resumed
     */
    void onReferenceDataElementDownloadResumed(ReferenceDataElement element, ReferenceDataLocation location);

    /**
     * Called when the download of a reference content from a reference data element is retried
     */
    void onReferenceDataElementDownloadRetry(ReferenceDataElement element, ReferenceDataLocation location);

    /**
     * Called when the download of a reference content from a reference data element is cancelled
     */
    void onReferenceDataElementDownloadCancelled(ReferenceDataElement element, ReferenceDataLocation location);
}
