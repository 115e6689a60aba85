/*
 * Search widget over the bundle entries of the session's current reference location; selecting a
 * result navigates the session to that bundle's entry. Searchables are built from the entry
 * handler's list and cached per location. The whole cache is cleared whenever the handler's
 * modificationCount differs from the count the cache was built for.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceDataSearchWidgetContext;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.AbstractReferenceDataSearchWidget;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferenceDataBundleSearchWidget
		extends AbstractReferenceDataSearchWidget<ReferenceDataBundleSearchable>
{
	private final ReferenceDataManagerSession session;
	/**
	 * Starts at zero, the handler's initial count, so an unmodified handler reuses the cache
	 * without clearing it.
	 */
	private int cachedForModificationCount;
	private final Map<ReferenceLocation, List<? extends ReferenceDataBundleSearchable>> locationToSearchables
			= new HashMap<>();
	
	public ReferenceDataBundleSearchWidget(ReferenceDataManagerSession session,
			ReferenceDataSearchWidgetContext context)
	{
		super(context);
		
		this.session = session;
	}
	
	@Override
	protected void onSelected(ReferenceDataBundleSearchable searchable)
	{
		super.onSelected(searchable);
		
		ReferenceDataBundleEntry entry = searchable.getEntry();
		session.navigateTo(entry);
	}

	@Override
	protected List<? extends ReferenceDataBundleSearchable> getSearchables()
	{
		ReferenceDataBundleEntryHandler entryHandler
				= ReferenceDataBundleEntryHandler.getEntryHandler(session);
		// A session without a handler yields no searchables rather than an error.
		if (entryHandler == null) {
			return Collections.emptyList();
		}
		
		int modificationCount = entryHandler.getModificationCount();
		// Any add, delete or change event in the handler clears the cache for every location, not
		// only the one affected.
		if (cachedForModificationCount != modificationCount) {
			locationToSearchables.clear();
			cachedForModificationCount = modificationCount;
		}
		
		ReferenceLocation referenceLocation = session.getReferenceLocation();
		List<? extends ReferenceDataBundleSearchable> cached
				= locationToSearchables.get(referenceLocation);
		if (cached != null) {
			return cached;
		}
		
		ReferenceDataLocation rdl
				= ReferenceLocationTranslator.translateToReferenceDataLocation(referenceLocation);
		// Entries are wrapped into new searchables, so later changes to the handler's list show up
		// here only after the count changes.
		List<? extends ReferenceDataBundleEntry> entries = entryHandler.getEntries(rdl);
		
		List<ReferenceDataBundleSearchable> result = new ArrayList<>(entries.size());
		for (ReferenceDataBundleEntry entry : entries) {
			result.add(new ReferenceDataBundleSearchable(entry));
		}

		locationToSearchables.put(referenceLocation, result);
		
		return result;
	}
}
