/*
 * No-op implementation of every download callback event; subclasses override only what they need,
 * as the import contribution does.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

public class EmptyBiomedicalReferenceDataElementDownloadCallback
implements BiomedicalReferenceDataElementDownloadCallback {
    @Override
    public void onSuccess() {}
    @Override
    public void onCancelled() {}
    @Override
    public void onSuspended() {}
    @Override
    public void onResumed() {}
    @Override
    public void onRetry() {}
    @Override
    public void onFailure(String message, Exception e) {}
}
