/*
 * Listener whose methods all do nothing, so a subclass overrides only the events it cares about,
 * as the set component does for set status changes.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;

class EmptyBiomedicalDataHandlerListener implements BiomedicalDataHandlerListener
{
	@Override
	public void onElementStatusChanged( final ReferenceDataElement element )
	{
	}

	@Override
	public void onElementInSetStatusChanged( final ReferenceDataSet rds )
	{
	}

	@Override
	public void onElementStatusChangedWithFailure( final ReferenceDataElement element, final String failureMessage,
	                                               final Exception e )
	{
	}
}
