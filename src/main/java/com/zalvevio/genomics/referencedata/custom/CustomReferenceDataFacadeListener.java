/*
 * Receives the facade's events when a custom data set is added at a location, updated or deleted,
 * including changes found when the data sets are re-read.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

public interface CustomReferenceDataFacadeListener {
	void onCustomReferenceDataSetAdded(CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation);
	void onCustomReferenceDataSetUpdated(CustomReferenceDataSet dataSet);
	void onCustomReferenceDataSetDeleted(CustomReferenceDataSet dataSet);
}
