/*
 * Reads a download response back out of a status description text. A description that starts with
 * the fixed prefix carries the response type name and then the token.
 */
package com.zalvevio.genomics.base.referencedata.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse.ReferenceDataItemDownloadResponseType;

/**
 * A download response carried in a server command's status description, as
 * "ReferenceDataItemDownloadResponse:TYPE:TOKEN".
 */
public final class ReferenceDataItemDownloadResponseAsStatusDescription {

	/**
	 * The colon is part of the prefix, so the type name begins right after it.
	 */
	private static final String PREFIX = "ReferenceDataItemDownloadResponse:";

	private ReferenceDataItemDownloadResponseAsStatusDescription() {
	}

	public static boolean isReferenceDataItemDownloadResponse(String statusDescription) {
		// Null and descriptions without the prefix both give false.
		return statusDescription != null && statusDescription.startsWith(PREFIX);
	}

	/**
	 * @throws IllegalArgumentException when the description holds no response
	 */
	public static ReferenceDataItemDownloadResponse fromStatusDescription(String statusDescription) {
		// split with limit 2 cuts only at the first colon, so a token that contains colons stays
		// whole: "...:STARTED:a:b" gives type STARTED and token a:b. A rest with no colon gives a
		// single part and is rejected.
		String[] typeAndToken = statusDescription.substring(PREFIX.length()).split(":", 2);
		if (!isReferenceDataItemDownloadResponse(statusDescription) || typeAndToken.length != 2) {
			throw new IllegalArgumentException("Not a download response: " + statusDescription);
		}
		// valueOf throws IllegalArgumentException for a name that is not a response type, the same
		// exception the method documents.
		return new ReferenceDataItemDownloadResponse(ReferenceDataItemDownloadResponseType.valueOf(typeAndToken[0]), typeAndToken[1]);
	}
}
