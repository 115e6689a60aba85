/*
 * Marks a failure to resolve an element's stored path, which the deleter catches so it can reload
 * and retry once.
 */
package com.zalvevio.genomics.referencedata.biomedical.delete;

class FailedToLookupElementToDeleteException extends ReferenceDataDeleteException {

	private static final long serialVersionUID = 1L;

	public FailedToLookupElementToDeleteException(String message, Throwable cause) {
		super(message, cause);
	}

}
