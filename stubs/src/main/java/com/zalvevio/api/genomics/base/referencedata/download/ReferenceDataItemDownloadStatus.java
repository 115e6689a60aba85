// Stand-in for the workbench's ReferenceDataItemDownloadStatus: where a file download is.
package com.zalvevio.api.genomics.base.referencedata.download;

public interface ReferenceDataItemDownloadStatus {
    ReferenceDataItemDownloadStatusType getStatusType();

    /** From 0 to 1. */
    double getProgress();

    String getCurrentActivity();

    String getFailedMessage();
}
