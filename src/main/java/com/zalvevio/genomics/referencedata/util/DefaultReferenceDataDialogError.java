/*
 * Immutable title-and-message pair implementing ReferenceDataDialogError. Because the class is
 * package-private, it can only be created inside this package, despite its public constructor.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogError;

/**
 * An error for the Reference Data Manager's error panel: a title and a message.
 */
class DefaultReferenceDataDialogError implements ReferenceDataDialogError {

	private final String title;
	private final String message;

	public DefaultReferenceDataDialogError(String title, String message) {
		this.title = title;
		this.message = message;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
