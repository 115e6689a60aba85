/*
 * Contract for downloading reference data elements: downloadElement returns a response whose token
 * then identifies the job for status queries and for cancel, suspend, resume and retry, while
 * outcomes are reported through the callback given to downloadElement. isElementDownloaded is the
 * only operation that does not throw the checked download exception.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;

public interface ReferenceDataElementDownloader {
	
	boolean isElementDownloaded(ReferenceDataElement element, ReferenceDataLocation location);

	ReferenceDataElementDownloadResponse downloadElement(ReferenceDataElementDownloadRequest request, BiomedicalReferenceDataElementDownloadCallback callback) throws ReferenceDataElementDownloadException;

	ReferenceDataElementDownloadStatus queryDownloadElementStatus(String elementToken) throws ReferenceDataElementDownloadException;
	
	ReferenceElementDownloadCancelResult cancelElement(String elementToken) throws ReferenceDataElementDownloadException;
	
	ReferenceElementDownloadSuspendResult suspendElement(String elementToken) throws ReferenceDataElementDownloadException;

	ReferenceElementDownloadResumeResult resumeElement(String elementToken) throws ReferenceDataElementDownloadException;

	ReferenceElementDownloadRetryResult retryElement(String elementToken) throws ReferenceDataElementDownloadException;

}
