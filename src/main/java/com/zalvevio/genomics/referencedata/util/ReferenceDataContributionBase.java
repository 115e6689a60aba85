/*
 * Base for reference data contributions that routes grouped event listener registration to a
 * ReferenceDataEventHandler that subclasses fire through, and makes forceRefresh a no-op.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.clc.referencedata.ReferenceDataGroupedEventListener;
import com.zalvevio.api.genomics.base.referencedata.ReferenceDataContribution;
import com.zalvevio.genomics.referencedata.eventgroup.ReferenceDataEventHandler;

public abstract class ReferenceDataContributionBase implements ReferenceDataContribution {

	protected final ReferenceDataEventHandler eventHandler = new ReferenceDataEventHandler();
	
	/**
	 * Does nothing here; subclasses override it to react to a refresh request.
	 */
	@Override
	public void forceRefresh() {
	}
	
	@Override
	public void addReferenceDataGroupedEventListener(ReferenceDataGroupedEventListener l) {
		eventHandler.addListener(l);
	}
	
	@Override
	public void removeReferenceDataGroupedEventListener(ReferenceDataGroupedEventListener l) {
		eventHandler.removeListener(l);
	}
	
}
