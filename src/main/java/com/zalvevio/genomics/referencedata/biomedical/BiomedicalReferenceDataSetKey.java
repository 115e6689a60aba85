/*
 * Typed key for a reference data set; equality comes from ReferenceDataSetKey.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.datatypes.references.ReferenceDataSet;

class BiomedicalReferenceDataSetKey extends ReferenceDataSetKey
{
	BiomedicalReferenceDataSetKey( final ReferenceDataSet referenceDataSet )
	{
		super( referenceDataSet );
	}
}
