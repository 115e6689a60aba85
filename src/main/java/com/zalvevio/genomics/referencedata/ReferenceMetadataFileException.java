/*
 * Unchecked exception for a problem with a reference metadata file, carrying a message and
 * optionally the underlying cause.
 */
package com.zalvevio.genomics.referencedata;

public class ReferenceMetadataFileException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ReferenceMetadataFileException(String message, Exception cause){
		super(message, cause);
	}
	
	public ReferenceMetadataFileException(String message){
		super(message);
	}
}
