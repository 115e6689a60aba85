// Stand-in for the workbench's ReferenceItemDownloadRetryResult: the answer to retrying an item download.
package com.zalvevio.api.genomics.base.referencedata.download;

public enum ReferenceItemDownloadRetryResult {
    RETRY_REQUESTED, NOT_FOUND
}
