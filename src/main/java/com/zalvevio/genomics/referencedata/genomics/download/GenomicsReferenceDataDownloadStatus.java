/*
 * A read-only view of one download's description text, progress and state.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

public interface GenomicsReferenceDataDownloadStatus {

	String getDescription();

	double getProgress();

	GenomicsReferenceDataDownloadStatusType getType();

}
