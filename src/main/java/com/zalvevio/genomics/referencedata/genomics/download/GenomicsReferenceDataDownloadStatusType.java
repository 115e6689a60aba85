package com.zalvevio.genomics.referencedata.genomics.download;

/**
 * Aggregation ranks these by explicit checks, not by declaration order.
 */
public enum GenomicsReferenceDataDownloadStatusType {
	
	/**
	 * If the download has not yet started.
	 */
	NOT_STARTED,

	/**
	 * If the download is still running.
	 */
	RUNNING,

	/**
	 * If the download completed successfully. 
	 */
	COMPLETED,

	/**
	 * If the download was cancelled.
	 */
	CANCELLED,

	/**
	 * If the download failed.
	 */
	FAILED,
}
