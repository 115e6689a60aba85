/*
 * Signals that a data set cannot be edited, deleted or otherwise changed because it is locked; the
 * message is the data set's name followed by "is locked".
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

public class CustomReferenceDataLockedException extends CustomReferenceDataException {

	private static final long serialVersionUID = 1L;

	public CustomReferenceDataLockedException(CustomReferenceDataSet dataSet) {
		super(dataSet.getName() + " is locked");
	}
}
