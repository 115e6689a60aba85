/*
 * Callback for a traversal: receives each failed download found, then a completion notice.
 */
package com.zalvevio.genomics.referencedata.genomics.faileddownload;

public interface GenomicsFailedDownloadCallback {

    void onFoundFailedDownload(GenomicsFailedDownload failedDownload);

    void onDone();

}
