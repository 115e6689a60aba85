/*
 * Specialises UnexpectedEnumException for a ReferenceDataLocation value, passing the location on
 * unchanged and adding no state of its own.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

public class CloudNotExpectedException extends UnexpectedEnumException {
	private static final long serialVersionUID = 1L;

	public CloudNotExpectedException(ReferenceDataLocation location) {
		super(location);
	}
}
