package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

/**
 * An empty implementation of {@link CustomReferenceDataFacadeListener}, suitable for easily
 * implementing only one or two of the interface methods.
 *
 */
public class EmptyCustomReferenceDataFacadeListener implements CustomReferenceDataFacadeListener {

	/**
	 * All three callbacks ignore their arguments. A subclass can override only the events it
	 * needs, and need not call super.
	 */
	@Override
	public void onCustomReferenceDataSetAdded(CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation) {
		// Do nothing
	}

	@Override
	public void onCustomReferenceDataSetUpdated(CustomReferenceDataSet dataSet) {
		// Do nothing;
	}

	@Override
	public void onCustomReferenceDataSetDeleted(CustomReferenceDataSet dataSet) {
		// Do nothing
	}

}
