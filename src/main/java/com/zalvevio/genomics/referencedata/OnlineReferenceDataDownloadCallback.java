/*
 * Receives per-file notifications about an online reference data file: before download, after
 * download, after import, and when its structure is updated.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;

public interface OnlineReferenceDataDownloadCallback {
	void notifyWillDownload(OnlineReferenceDataFile toDownload);

	void notifyDownloaded(OnlineReferenceDataFile toDownload);

	void notifyImported(OnlineReferenceDataFile toDownload);

	void notifyStructureUpdated(OnlineReferenceDataFile toDownload);
}
