/*
 * Carries back the token of a started download, the same kind of string a job's getToken returns.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

public class GenomicsReferenceDataDownloadResponse {

	private final String token;

	public GenomicsReferenceDataDownloadResponse(String token) {
		super();
		this.token = token;
	}

	public String getToken() {
		return token;
	}

}
