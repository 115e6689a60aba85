/*
 * Describes one download: the organism, the items to fetch, the reference data location to store
 * into and the downloader location. These four are fixed at construction. The sequence track and
 * the server downloader option are set afterwards and stay null until then. Download jobs read the
 * organism and data location to answer whether they belong to a given organism or location.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.bioinformatics.gis.track.SymbolTrack;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataDownloadableItem;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;

import java.util.Collection;

public class GenomicsReferenceDataDownloadRequest {

	private final GenomicsReferenceDataOrganism organism;
	private final Collection<GenomicsReferenceDataDownloadableItem> items;
	private final ReferenceDataLocation dataLocation;
	private final ReferenceDownloaderLocation downloaderLocation;
	/**
	 * Optional; null until setSequenceTrack is called.
	 */
	private SymbolTrack sequenceTrack;
	/**
	 * Null until set; when set, it tells whether the downloader runs on the server or on a grid
	 * environment.
	 */
	private ServerDownloaderOption serverDownloaderOption;

	public GenomicsReferenceDataDownloadRequest(
			GenomicsReferenceDataOrganism organism,
			Collection<GenomicsReferenceDataDownloadableItem> items,
			ReferenceDataLocation dataLocation,
			ReferenceDownloaderLocation downloaderLocation) {
		super();
		this.organism = organism;
		this.items = items;
		this.dataLocation = dataLocation;
		this.downloaderLocation = downloaderLocation;
	}

	public GenomicsReferenceDataOrganism getOrganism() {
		return organism;
	}

	public Collection<GenomicsReferenceDataDownloadableItem> getItems() {
		return items;
	}

	public ReferenceDataLocation getDataLocation() {
		return dataLocation;
	}

	public ReferenceDownloaderLocation getDownloaderLocation() {
		return downloaderLocation;
	}

	public void setSequenceTrack(SymbolTrack sequenceTrack) {
		this.sequenceTrack = sequenceTrack;
	}

	public SymbolTrack getSequenceTrack() {
		return sequenceTrack;
	}

	public void setServerDownloaderOption(ServerDownloaderOption serverDownloaderOption) {
		this.serverDownloaderOption = serverDownloaderOption;
	}

	public ServerDownloaderOption getServerDownloaderOption() {
		return serverDownloaderOption;
	}
}
