/*
 * Checked exception that carries only a message, with no cause.
 */
package com.zalvevio.genomics.referencedata.importexport;

public class ReferenceDataImportException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ReferenceDataImportException(String message) {
		super(message);
	}
}
