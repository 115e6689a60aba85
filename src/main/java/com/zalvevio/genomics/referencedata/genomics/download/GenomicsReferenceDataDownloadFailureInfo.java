/*
 * A mutable holder handed to onFailed that carries the destination container of the failed
 * download; it stays null until setDestination is called.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;

public class GenomicsReferenceDataDownloadFailureInfo {

	private ReferencePersistenceContainer destination;

	public ReferencePersistenceContainer getDestination() {
		return destination;
	}

	public void setDestination(ReferencePersistenceContainer destination) {
		this.destination = destination;
	}
}
