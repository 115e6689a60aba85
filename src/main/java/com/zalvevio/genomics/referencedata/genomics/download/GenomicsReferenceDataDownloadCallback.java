/*
 * Notified when a download job ends: completed with its destination container, cancelled, or
 * failed with failure details. NULL_INSTANCE ignores all three.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;

public interface GenomicsReferenceDataDownloadCallback {

	public static final GenomicsReferenceDataDownloadCallback NULL_INSTANCE = new EmptyGenomicsReferenceDataDownloadCallback();

	void onCompleted(ReferencePersistenceContainer Destination);
	void onCancelled();
	void onFailed(GenomicsReferenceDataDownloadFailureInfo failureInfo);

}
