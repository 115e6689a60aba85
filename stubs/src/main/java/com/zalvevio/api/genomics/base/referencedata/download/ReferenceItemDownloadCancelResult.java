// Stand-in for the workbench's ReferenceItemDownloadCancelResult: the answer to cancelling an item download.
package com.zalvevio.api.genomics.base.referencedata.download;

public enum ReferenceItemDownloadCancelResult {
    CANCEL_REQUESTED, CANNOT_CANCEL
}
