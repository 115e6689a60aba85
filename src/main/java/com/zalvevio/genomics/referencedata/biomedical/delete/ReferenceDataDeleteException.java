/*
 * Checked exception for reference data deletion failures, with an optional underlying cause.
 */
package com.zalvevio.genomics.referencedata.biomedical.delete;

public class ReferenceDataDeleteException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReferenceDataDeleteException(String message) {
		super(message);
	}

	public ReferenceDataDeleteException(String message, Throwable cause) {
		super(message, cause);
	}

}
