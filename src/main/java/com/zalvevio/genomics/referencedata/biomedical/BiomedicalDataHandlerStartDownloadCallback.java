/*
 * Download-start callback: it reports whether a download is running, and it inherits the failure
 * callback.
 */
package com.zalvevio.genomics.referencedata.biomedical;

public interface BiomedicalDataHandlerStartDownloadCallback extends BiomedicalDataHandlerExceptionCallback {
    void onDownloadInProgress();
    void onNoDownloadInProgress();
}
