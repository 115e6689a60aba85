package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;

/**
 * ReferenceDataItemDownload request holding additional data needed for the
 * workbench.
 */
public class ReferenceDataItemDownloadRequestWb extends ReferenceDataItemDownloadRequest {

	/** Update request for the downloaded references, applied once the download completes */
	private final DownloadedReferencesUpdateRequest downloadedReferencesUpdateRequest;

	/**
	 * The update request is kept as given; the workbench download job reads it back when the
	 * download completes, to update the downloaded references.
	 */
	public ReferenceDataItemDownloadRequestWb(
			String url,
			String md5sum,
			String path,
			String targetName,
			ReferenceDataLocation location,
			DownloadedReferencesUpdateRequest downloadedReferencesUpdateRequest) {
		super(url, md5sum, path, targetName, location);
		this.downloadedReferencesUpdateRequest = downloadedReferencesUpdateRequest;
	}

	public DownloadedReferencesUpdateRequest getDownloadedReferencesUpdateRequest() {
		return downloadedReferencesUpdateRequest;
	}
}
