/*
 * Checked exception for a failed size computation; determineSize uses the message-and-cause form
 * to wrap traversal errors.
 */
package com.zalvevio.genomics.referencedata.size;

public class ReferenceDataContainerSizeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReferenceDataContainerSizeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReferenceDataContainerSizeException(String message) {
		super(message);
	}
	
}
