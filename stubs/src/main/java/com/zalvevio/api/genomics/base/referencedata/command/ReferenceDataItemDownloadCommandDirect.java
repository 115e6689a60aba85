// Stand-in for the workbench's ReferenceDataItemDownloadCommandDirect: a server's file download commands.
package com.zalvevio.api.genomics.base.referencedata.command;

import com.zalvevio.api.base.command.direct.DirectControllable;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadCancelResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadResumeResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadRetryResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadSuspendResult;

public interface ReferenceDataItemDownloadCommandDirect {
    ItemDownloadResponseDirectCommandBean downloadReferenceDataItem(ItemDownloadRequestDirectCommandBean request, DirectControllable controllable)
            throws ReferenceDataItemDownloadServiceException;

    ItemDownloadStatusCommandBean queryDownloadItemStatus(String token) throws ReferenceDataItemDownloadServiceException;

    ReferenceItemDownloadCancelResult cancelItem(String token) throws ReferenceDataItemDownloadServiceException;

    ReferenceItemDownloadSuspendResult suspendItem(String token) throws ReferenceDataItemDownloadServiceException;

    ReferenceItemDownloadResumeResult resumeItem(String token) throws ReferenceDataItemDownloadServiceException;

    ReferenceItemDownloadRetryResult retryItem(String token) throws ReferenceDataItemDownloadServiceException;
}
