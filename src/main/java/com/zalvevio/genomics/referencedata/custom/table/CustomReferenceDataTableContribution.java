package com.zalvevio.genomics.referencedata.custom.table;

import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;

import java.util.List;

/** Extension points for adding columns to the table (within the data set) of custom
 * reference data elements.
 */
public interface CustomReferenceDataTableContribution {
	/**
	 * Called with the data set whose table is shown; every returned column adds one header and one
	 * value per element.
	 */
	public List<? extends Column> getColumns(CustomReferenceDataSet dataSet);
	
	public interface Column {
		String getHeader();
		String getValue(CustomReferenceDataElement dataElement);
	}
}
