// Stand-in for the workbench's ReferenceItemDownloadSuspendResult: the answer to suspending an item download.
package com.zalvevio.api.genomics.base.referencedata.download;

public enum ReferenceItemDownloadSuspendResult {
    SUSPEND_REQUESTED, CANNOT_SUSPEND, ALREADY_SUSPENDED
}
