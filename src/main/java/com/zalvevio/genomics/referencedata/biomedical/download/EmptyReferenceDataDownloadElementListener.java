/*
 * Listener that ignores all six element download events: downloaded, failed, suspended, resumed,
 * retried and cancelled. It can be used where a listener is required but no reaction is wanted, or
 * extended to handle only some of these events.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;

public class EmptyReferenceDataDownloadElementListener implements ReferenceDataDownloadElementListener {
    @Override
    public void onReferenceDataElementDownloaded(ReferenceDataElement element, ReferenceDataLocation location) {
    }

    /**
     * The failure message and exception are dropped, so nothing is logged for a failure here.
     */
    @Override
    public void onReferenceDataElementDownloadFailed(ReferenceDataElement element, ReferenceDataLocation location, String message, Exception e) {
    }

    @Override
    public void onReferenceDataElementDownloadSuspended(ReferenceDataElement element, ReferenceDataLocation location) {
    }

    @Override
    public void onReferenceDataElementDownloadResumed(ReferenceDataElement element, ReferenceDataLocation location) {
    }

    @Override
    public void onReferenceDataElementDownloadRetry(ReferenceDataElement element, ReferenceDataLocation location) {
    }

    @Override
    public void onReferenceDataElementDownloadCancelled(ReferenceDataElement element, ReferenceDataLocation location) {
    }
}
