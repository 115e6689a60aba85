/*
 * Package-private holder for a dialog error event, created by
 * ReferenceDataDialogErrorEventBuilder, that returns the error collection it was given without
 * copying it.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogError;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogErrorEvent;

import java.util.Collection;

class DefaultReferenceDataDialogErrorEvent implements ReferenceDataDialogErrorEvent {

	private final Collection<ReferenceDataDialogError> errors;
	
	public DefaultReferenceDataDialogErrorEvent(Collection<ReferenceDataDialogError> errors) {
		this.errors = errors;
	}

	@Override
	public Collection<ReferenceDataDialogError> getErrors() {
		return errors;
	}

}
