/*
 * Snapshot of an element download: overall progress as a fraction (the process scales it by 100),
 * a combined status type, a failure message, and the statuses of the individual items.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;

import java.util.Collection;

public interface ReferenceDataElementDownloadStatus {
	double getProgress();

	String getDescription();

	ReferenceDataElementDownloadStatusType getStatusType();

	String getFailedMessage();
	
	Collection<? extends ReferenceDataItemDownloadStatus> getItemStatuses();
}
