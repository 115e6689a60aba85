/*
 * Fluent builder that gathers changed, added and deleted dialog entries into lists and wraps them
 * in one entry event on finish. Entries keep call order and duplicates are not filtered.
 */
package com.zalvevio.genomics.referencedata.util;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntry;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;

import java.util.ArrayList;
import java.util.Collection;

public class ReferenceDataDialogEntryEventBuilder {

	private final Collection<ReferenceDataDialogEntry> changedEntries = new ArrayList<ReferenceDataDialogEntry>();
	private final Collection<Pair<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry>> addedEntries = new ArrayList<Pair<ReferenceDataDialogEntryGroup, ReferenceDataDialogEntry>>();
	private final Collection<ReferenceDataDialogEntry> deletedEntries = new ArrayList<ReferenceDataDialogEntry>();
	
	public ReferenceDataDialogEntryEventBuilder() {
	}
	
	public ReferenceDataDialogEntryEventBuilder addEntryChanged(ReferenceDataDialogEntry entry) {
		changedEntries.add(entry);
		return this;
	}

	public ReferenceDataDialogEntryEventBuilder addEntryAdded(ReferenceDataDialogEntryGroup group, ReferenceDataDialogEntry entry) {
		// Each added entry is stored with its target group as a pair, the shape the event exposes.
		addedEntries.add(Pair.of(group, entry));
		return this;
	}

	public ReferenceDataDialogEntryEventBuilder addEntryDeleted(ReferenceDataDialogEntry entry) {
		deletedEntries.add(entry);
		return this;
	}

	/**
	 * The event receives these same lists, not copies, so additions made after finish also alter
	 * an event already returned; use one builder per event.
	 */
	public ReferenceDataDialogEntryEvent finish() {
		return new DefaultReferenceDataDialogEntryEvent(changedEntries, addedEntries, deletedEntries);
	}
	
}
