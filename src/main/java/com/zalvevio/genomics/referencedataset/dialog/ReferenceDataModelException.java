/*
 * Checked exception that carries only a message.
 */
package com.zalvevio.genomics.referencedataset.dialog;

public class ReferenceDataModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReferenceDataModelException(String message) {
		super(message);
	}

}
