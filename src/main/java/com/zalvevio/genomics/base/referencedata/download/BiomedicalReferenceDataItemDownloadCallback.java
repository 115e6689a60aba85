/*
 * Callbacks a download job makes as it completes, is cancelled, fails, is suspended, resumed or
 * retried.
 */
package com.zalvevio.genomics.base.referencedata.download;

/**
 * Told how the download of one reference data item goes.
 */
public interface BiomedicalReferenceDataItemDownloadCallback {

	void onCompleted();

	void onCancelled();

	void onFailure(String message, Exception e);

	void onSuspended();

	void onResumed();

	void onRetry();
}
