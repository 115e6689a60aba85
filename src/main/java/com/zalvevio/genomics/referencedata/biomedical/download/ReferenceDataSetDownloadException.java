package com.zalvevio.genomics.referencedata.biomedical.download;

/**
 * Exception for a failed reference data set download. May encapsulate the
 * actual cause of the failure.
 */
public class ReferenceDataSetDownloadException extends Exception {

	/**
	 * A fixed version keeps serialized instances compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public ReferenceDataSetDownloadException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReferenceDataSetDownloadException(String message) {
		super(message);
	}

}
