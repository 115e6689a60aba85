package com.zalvevio.genomics.referencedata.eventgroup;

import com.zalvevio.api.clc.referencedata.ReferenceDataEventGroup;
import com.zalvevio.api.clc.referencedata.ReferenceDataGroupedEventListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;

/**
 * Wraps an instance of {@link ReferenceDataListener} as a {@link ReferenceDataGroupedEventListener}.
 */
public class ReferenceDataListenerAsGroupedEventListener implements ReferenceDataGroupedEventListener {
	/**
	 * The wrapped listener receives every event on its own, as it happens, even inside a group;
	 * group boundaries and the group argument are dropped.
	 */
	private final ReferenceDataListener listener;

	/**
	 * Wraps a {@link ReferenceDataListener} as a {@link ReferenceDataGroupedEventListener}.
	 */
	public ReferenceDataListenerAsGroupedEventListener(ReferenceDataListener listener) {
		this.listener = listener;
	}

	/** This method does nothing since a non-grouped event listener listens for each event in itself. */
	@Override
	public void onEventGroupStart(ReferenceDataEventGroup eventGroup) {
	}

	/** This method does nothing since a non-grouped event listener listens for each event in itself. */
	@Override
	public void onEventGroupEnd(ReferenceDataEventGroup eventGroup) {
	}

	/**
	 * Each grouped callback forwards its arguments, minus the event group, to the method of the
	 * same name on the wrapped listener.
	 */
	@Override
	public void onReferenceDataSetGroupAdded(ReferenceDataEventGroup eventGroup, ReferenceDataSetGroup parentGroup, ReferenceDataSetGroup newGroup) {
		listener.onReferenceDataSetGroupAdded(parentGroup, newGroup);
	}

	@Override
	public void onReferenceDataSetAdded(ReferenceDataEventGroup eventGroup, ReferenceDataSetGroup parentGroup, ReferenceDataSet referenceDataSet) {
		listener.onReferenceDataSetAdded(parentGroup, referenceDataSet);
	}

	@Override
	public void onReferenceDataSetRemoved(ReferenceDataEventGroup eventGroup, ReferenceDataSet referenceDataSet) {
		listener.onReferenceDataSetRemoved(referenceDataSet);
	}

	@Override
	public void onReferenceDataSetUpdated(ReferenceDataEventGroup eventGroup, ReferenceDataSet referenceDataSet) {
		listener.onReferenceDataSetUpdated(referenceDataSet);
	}

	@Override
	public void onReferenceDataLocationAvailable(ReferenceDataEventGroup eventGroup, ReferenceDataLocation location) {
		listener.onReferenceDataLocationAvailable(location);
	}

	@Override
	public void onReferenceDataLocationUnavailable(ReferenceDataEventGroup eventGroup, ReferenceDataLocation location) {
		listener.onReferenceDataLocationUnavailable(location);
	}
}
