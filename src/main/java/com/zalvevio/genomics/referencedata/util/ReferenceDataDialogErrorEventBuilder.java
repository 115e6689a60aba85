/*
 * Fluent builder that collects title and message pairs as dialog errors, in call order, into one
 * error event.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogError;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogErrorEvent;

import java.util.ArrayList;
import java.util.Collection;

public class ReferenceDataDialogErrorEventBuilder {

	private final Collection<ReferenceDataDialogError> errors = new ArrayList<ReferenceDataDialogError>();
	
	public ReferenceDataDialogErrorEventBuilder() {
	}
	
	public ReferenceDataDialogErrorEventBuilder addError(String title, String message) {
		errors.add(new DefaultReferenceDataDialogError(title, message));
		return this;
	}

	public ReferenceDataDialogErrorEvent finish() {
		// Hands over the live list, so errors added later also appear in the returned event.
		return new DefaultReferenceDataDialogErrorEvent(errors);
	}
	
}
