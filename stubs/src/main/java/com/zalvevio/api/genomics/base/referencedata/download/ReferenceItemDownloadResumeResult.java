// Stand-in for the workbench's ReferenceItemDownloadResumeResult: the answer to resuming an item download.
package com.zalvevio.api.genomics.base.referencedata.download;

public enum ReferenceItemDownloadResumeResult {
    RESUME_REQUESTED, CANNOT_RESUME
}
