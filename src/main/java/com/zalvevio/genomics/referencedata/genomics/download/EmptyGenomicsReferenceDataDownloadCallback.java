/*
 * A callback that ignores completion, cancellation and failure alike, for callers with nothing to
 * react to; the callback interface exposes one as NULL_INSTANCE.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;

public class EmptyGenomicsReferenceDataDownloadCallback implements GenomicsReferenceDataDownloadCallback {

	@Override
	public void onCompleted(ReferencePersistenceContainer destination) {
		// Do nothing
	}

	@Override
	public void onCancelled() {
		// Do nothing
	}

	@Override
	public void onFailed(GenomicsReferenceDataDownloadFailureInfo failureInfo) {
		// Do nothing	
	}

}
