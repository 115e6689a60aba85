package com.zalvevio.genomics.referencedata.biomedical.mirror;

/**
 * A response to a request to start mirroring an element
 */
public class ReferenceDataElementMirrorResponse {

	public static enum ReferenceDataElementMirrorResponseType {
		STARTED,
		STARTED_CANNOT_UPDATE_DOWNLOADED_REFERENCES,

		ALREADY_MIRRORING,

		/**
		 * The item is already present in target. 
		 *  (so no mirroring could possibly be done)
		 */
		ALREADY_PRESENT,
	}


	private final String token;
	private final ReferenceDataElementMirrorResponseType responseType;

	/**
	 * The token and the type are stored as given, and neither is checked. The meaning of the token
	 * for ALREADY_MIRRORING or ALREADY_PRESENT depends on whoever builds the response.
	 */
	public ReferenceDataElementMirrorResponse(String token,
		ReferenceDataElementMirrorResponseType responseType) {
		this.token = token;
		this.responseType = responseType;
	}

	/**
	 * @return the token of the started task
	 */
	public String getToken() {
		return token;
	}

	public ReferenceDataElementMirrorResponseType getResponseType() {
		return responseType;
	}

}
