/*
 * Exception for concurrent modification of custom reference data sets, as a subtype of
 * CustomReferenceDataException.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;

/**
 * This is thrown when two threads are modifying the same something.
 *
 */
public class CustomReferenceDataConcurrentUpdateException extends CustomReferenceDataException {
	private static final long serialVersionUID = 1L;

	/**
	 * Appends the location to a fixed message, so callers only supply where the clash happened.
	 */
	public CustomReferenceDataConcurrentUpdateException(CustomDataSetLocation dsLocation) {
		this("Concurrent modification of custom reference datasets on "+dsLocation);
	}

	public CustomReferenceDataConcurrentUpdateException(String message) {
		super(message);
	}
}
