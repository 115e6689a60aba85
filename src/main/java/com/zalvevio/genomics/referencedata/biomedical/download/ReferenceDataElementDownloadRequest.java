/*
 * Value object bundling what downloadElement needs: the element to fetch, where its reference data
 * should end up, and the downloader location to use. All fields are set once in the constructor
 * and never reassigned. No argument is checked, so null values pass through unchanged to callers
 * of the getters.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;

public class ReferenceDataElementDownloadRequest {
	private final ReferenceDataElement element;
	private final ReferenceDataLocation dataLocation;
	private final ReferenceDownloaderLocation downloaderLocation;
	
	public ReferenceDataElementDownloadRequest(ReferenceDataElement element,
			ReferenceDataLocation dataLocation, ReferenceDownloaderLocation downloaderLocation) {
		this.element = element;
		this.dataLocation = dataLocation;
		this.downloaderLocation = downloaderLocation;
	}

	public ReferenceDataElement getElement() {
		return element;
	}

	public ReferenceDataLocation getDataLocation() {
		return dataLocation;
	}

	public ReferenceDownloaderLocation getDownloaderLocation() {
		return downloaderLocation;
	}

}
