/*
 * Implements every download notification as a no-op. The shared INSTANCE can be passed wherever a
 * callback is required but no progress reporting is wanted.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;

public class NullOnlineReferenceDataDownloadCallback implements OnlineReferenceDataDownloadCallback {
	public static final NullOnlineReferenceDataDownloadCallback INSTANCE = new NullOnlineReferenceDataDownloadCallback();

	@Override
	public void notifyWillDownload(OnlineReferenceDataFile toDownload) {
	}

	@Override
	public void notifyDownloaded(OnlineReferenceDataFile toDownload) {
	}

	@Override
	public void notifyImported(OnlineReferenceDataFile toDownload) {
	}

	@Override
	public void notifyStructureUpdated(OnlineReferenceDataFile toDownload) {
	}
}
