/*
 * The operations on item downloads. downloadItem returns a response that may carry a token. The
 * other methods take that token to report status or to cancel, suspend, resume or retry the
 * download. Every operation is declared to throw ReferenceDataItemDownloadException.
 */
package com.zalvevio.genomics.base.referencedata.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadCancelResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadResumeResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadRetryResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadSuspendResult;

/**
 * Downloads reference data items, each known by the token its download got.
 */
public interface ReferenceDataItemDownloader {

	/**
	 * The callback is kept for the download's whole life. The response may carry no token, as when
	 * the item is already present.
	 */
	ReferenceDataItemDownloadResponse downloadItem(ReferenceDataItemDownloadRequest request, BiomedicalReferenceDataItemDownloadCallback callback)
			throws ReferenceDataItemDownloadException;

	/**
	 * The local implementation returns null for an unknown token instead of throwing.
	 */
	ReferenceDataItemDownloadStatus queryDownloadItemStatus(String token) throws ReferenceDataItemDownloadException;

	ReferenceItemDownloadCancelResult cancelItem(String token) throws ReferenceDataItemDownloadException;

	ReferenceItemDownloadSuspendResult suspendItem(String token) throws ReferenceDataItemDownloadException;

	ReferenceItemDownloadResumeResult resumeItem(String token) throws ReferenceDataItemDownloadException;

	ReferenceItemDownloadRetryResult retryItem(String token) throws ReferenceDataItemDownloadException;
}
