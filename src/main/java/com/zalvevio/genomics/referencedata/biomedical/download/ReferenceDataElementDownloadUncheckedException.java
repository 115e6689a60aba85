/*
 * Unchecked wrapper that lets methods without a throws clause, such as the process's stop, suspend
 * and resume overrides, propagate a checked download exception as its cause.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

public class ReferenceDataElementDownloadUncheckedException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public ReferenceDataElementDownloadUncheckedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReferenceDataElementDownloadUncheckedException(String message) {
		super(message);
	}

	public ReferenceDataElementDownloadUncheckedException(Throwable cause) {
		super(cause);
	}

}
