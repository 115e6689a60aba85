/*
 * A checked exception for the downloader's operations, always built with a message and a cause.
 */
package com.zalvevio.genomics.base.referencedata.download;

/**
 * A reference data item download could not be started, queried or changed.
 */
public class ReferenceDataItemDownloadException extends Exception {
	/**
	 * Fixed serialization version for this exception class.
	 */
	private static final long serialVersionUID = 1L;

	public ReferenceDataItemDownloadException(String message, Throwable cause) {
		super(message, cause);
	}
}
