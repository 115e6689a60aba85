// Stand-in for the workbench's ItemDownloadStatusCommandBean: a file download's status as a server reports it.
package com.zalvevio.api.genomics.base.referencedata.command;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatusType;

public class ItemDownloadStatusCommandBean implements ReferenceDataItemDownloadStatus {
    private final ReferenceDataItemDownloadStatusType statusType;
    private final double progress;
    private final String currentActivity;
    private final String failedMessage;

    public ItemDownloadStatusCommandBean(ReferenceDataItemDownloadStatusType statusType, double progress, String currentActivity, String failedMessage) {
        this.statusType = statusType;
        this.progress = progress;
        this.currentActivity = currentActivity;
        this.failedMessage = failedMessage;
    }

    @Override
    public ReferenceDataItemDownloadStatusType getStatusType() {
        return statusType;
    }

    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public String getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public String getFailedMessage() {
        return failedMessage;
    }
}
