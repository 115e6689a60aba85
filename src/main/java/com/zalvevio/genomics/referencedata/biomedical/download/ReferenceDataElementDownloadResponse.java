/*
 * Result of asking the downloader to fetch an element, built only through the static factories: a
 * token identifying the download job plus the kind of outcome. The token is the key used later for
 * status queries and control calls; alreadyDownloaded carries a null token because no job exists
 * for it.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

public class ReferenceDataElementDownloadResponse {
	private final String token;
	private final ReferenceDataElementDownloadResponseType type;

	private ReferenceDataElementDownloadResponse(String token, ReferenceDataElementDownloadResponseType type) {
		this.token = token;
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public ReferenceDataElementDownloadResponseType getType() {
		return type;
	}

	public enum ReferenceDataElementDownloadResponseType {
		STARTED(true),
		ALREADY_DOWNLOADED(false),
		ALREADY_DOWNLOADING(false),
		ALREADY_DOWNLOADING_ITEMS(true);

		/**
		 * True for STARTED and ALREADY_DOWNLOADING_ITEMS, meaning a new job was created; false for
		 * ALREADY_DOWNLOADED and ALREADY_DOWNLOADING.
		 */
		private final boolean newJobStarted;

		private ReferenceDataElementDownloadResponseType(boolean newJobStarted) {
			this.newJobStarted = newJobStarted;
		}

		public boolean isNewJobStarted() {
			return newJobStarted;
		}
	}

	public static ReferenceDataElementDownloadResponse started(String token) {
		return new ReferenceDataElementDownloadResponse(token, ReferenceDataElementDownloadResponseType.STARTED);
	}

	public static ReferenceDataElementDownloadResponse alreadyDownloaded() {
		return new ReferenceDataElementDownloadResponse(null, ReferenceDataElementDownloadResponseType.ALREADY_DOWNLOADED);
	}

	public static ReferenceDataElementDownloadResponse alreadyDownloading(String token) {
		return new ReferenceDataElementDownloadResponse(token, ReferenceDataElementDownloadResponseType.ALREADY_DOWNLOADING);
	}

	public static ReferenceDataElementDownloadResponse alreadyDownloadingItems(String token) {
		return new ReferenceDataElementDownloadResponse(token, ReferenceDataElementDownloadResponseType.ALREADY_DOWNLOADING_ITEMS);
	}

}
