/*
 * Holder for one dialog entry event, keeping the changed, added and deleted entry collections
 * exactly as passed in, with each added entry paired with its group. The collections are stored by
 * reference, not copied, so later changes by whoever built them show through the getters.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;

import java.util.Collection;

public class DefaultReferenceDataDialogEntryEvent implements ReferenceDataDialogEntryEvent {

	private final Collection<ReferenceDataDialogEntry> changedEntries;
	private final Collection<Pair<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry>> addedEntries;
	private final Collection<ReferenceDataDialogEntry> deletedEntries;
	
	/**
	 * Null collections are accepted and come back as null from the getters.
	 */
	public DefaultReferenceDataDialogEntryEvent(Collection<ReferenceDataDialogEntry> changedEntries, Collection<Pair<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry>> addedEntries, Collection<ReferenceDataDialogEntry> deletedEntries) {
		this.changedEntries = changedEntries;
		this.addedEntries = addedEntries;
		this.deletedEntries = deletedEntries;
	}

	public Collection<ReferenceDataDialogEntry> getChangedEntries() {
		return changedEntries;
	}

	public Collection<Pair<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry>> getAddedEntries() {
		return addedEntries;
	}
	
	public Collection<ReferenceDataDialogEntry> getDeletedEntries() {
		return deletedEntries;
	}
	
}
