// Stand-in for the workbench's ReferenceDataItemDownloadStatusType: the states of an item download.
package com.zalvevio.api.genomics.base.referencedata.download;

public enum ReferenceDataItemDownloadStatusType {
    ENQUEUED, RUNNING, SUSPENDED, COMPLETED, FAILED, CANCELLED
}
