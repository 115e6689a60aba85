/*
 * Checked exception that keeps both a message and the underlying cause that stopped the list of
 * downloaded references from being changed.
 */
package com.zalvevio.genomics.base.referencedata.download;

/**
 * The list of downloaded references could not be updated.
 */
public class UpdateDownloadedReferencesException extends Exception {
	private static final long serialVersionUID = 1L;

	public UpdateDownloadedReferencesException(String message, Throwable cause) {
		super(message, cause);
	}
}
