/*
 * Holds static helpers for objects kept in a reference location. The private constructor keeps the
 * class from ever being instantiated.
 */
package com.zalvevio.genomics.base.referencedata;

import com.zalvevio.api.free.datatypes.ClcObject;

/**
 * Helpers for the metadata objects kept in a reference location.
 */
public final class ReferenceObjectUtils {

	private ReferenceObjectUtils() {
	}

	/**
	 * Lets the object be read again from its location on next use. The reference location's entry
	 * holds the object itself, saved anew on each update, so there is no copy to drop and the object
	 * stays as it is.
	 */
	public static void evict(ClcObject object) {
	}
}
