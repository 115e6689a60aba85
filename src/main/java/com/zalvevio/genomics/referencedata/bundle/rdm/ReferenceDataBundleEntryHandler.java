/*
 * Keeps, for each reference data location, the list of bundle entries and the single group that
 * shows them in the reference data dialog, and keeps those lists in step with the facade through a
 * listener. initialize must run for a location before its group is requested; it loads the bundles
 * from the facade and records the location as failed if that throws. Between startListening and
 * stopListening, bundle creation, finish and deletion update the lists, increment
 * modificationCount and fire an entry event on the session. The search widget finds the handler
 * through the session cache and compares modificationCount to tell when its own cache is stale.
 */
package com.zalvevio.genomics.referencedata.bundle.rdm;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryGroup;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundle;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleException;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleFacade;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleListener;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleResult;
import com.zalvevio.genomics.referencedata.bundle.ReferenceDataBundleUncheckedException;
import com.zalvevio.genomics.referencedata.util.ReferenceDataDialogEntryEventBuilder;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

class ReferenceDataBundleEntryHandler
{
	private final static Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataBundleEntryHandler.class);
	
	private final ReferenceDataManagerSession session;
	private final ReferenceDataBundleFacade facade;
	/**
	 * Per-location entry lists, changed in place by the listener, so a list returned by getEntries
	 * also shows later additions and removals.
	 */
	private final Map<ReferenceDataLocation, List<ReferenceDataBundleEntry>> locationToEntries = new HashMap<>();
	/**
	 * The one group per location, looked up when a newly added entry must be reported under its
	 * group.
	 */
	private final Map<ReferenceDataLocation, ReferenceDataBundleGroupEntry> locationToGroupEntry = new HashMap<>();
	/**
	 * The same group wrapped in a singleton list, so getGroupEntries can return it directly.
	 */
	private final Map<ReferenceDataLocation, List<ReferenceDataBundleGroupEntry>> locationToGroupEntries = new HashMap<>();

	private final DialogEntryHandlerBundleListener facadeListener;
	
	/**
	 * Locations whose initialize threw; getGroupEntries answers these with an empty list instead
	 * of an exception.
	 */
	private final Set<ReferenceDataLocation> failedForLocations = new HashSet<>();
	/**
	 * Incremented on every add, remove or change the listener applies, so readers can compare it
	 * with a stored value to drop stale caches.
	 */
	private int modificationCount = 0;
	
	public ReferenceDataBundleEntryHandler(ReferenceDataManagerSession session, ReferenceDataBundleFacade facade)
	{
		this.session = session;
		this.facade = facade;
		this.facadeListener = new DialogEntryHandlerBundleListener();
	}

	public int getModificationCount()
	{
		return modificationCount;
	}
	
	public void initialize(ReferenceLocation location)
			throws Exception
	{
		ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(location);

		// The group is registered only after the entries have loaded, so a failed load leaves no
		// group and marks the location as failed before the exception is rethrown.
		try {
			populateEntries(rdl);
			ReferenceDataBundleGroupEntry groupEntry = new ReferenceDataBundleGroupEntry(rdl);
			locationToGroupEntry.put(rdl, groupEntry);
			locationToGroupEntries.put(rdl, Collections.singletonList(groupEntry));
		} catch (Exception e) {
			failedForLocations.add(rdl);
			throw e;
		}
	}

	private void populateEntries(ReferenceDataLocation rdl)
			throws ReferenceDataBundleException
	{
		Collection<ReferenceDataBundle> bundles = facade.getBundles(rdl);

		List<ReferenceDataBundleEntry> entries = createEntries(bundles);
		locationToEntries.put(rdl, entries);
	}
	
	/**
	 * Returns the live list for a populated location, or an immutable empty list for any other
	 * location.
	 */
	public List<? extends ReferenceDataBundleEntry> getEntries(ReferenceDataLocation rdl)
	{
		List<ReferenceDataBundleEntry> entries = locationToEntries.get(rdl);
		if (entries != null) {
			return entries;
		}
		
		return Collections.emptyList();
	}

	public void startListening()
	{
		facade.addListener(facadeListener);
	}

	public void stopListening()
	{
		facade.removeListener(facadeListener);
	}

	public ReferenceDataLocation getReferenceDataLocation()
	{
		ReferenceLocation referenceLocation = session.getReferenceLocation();
		ReferenceDataLocation rdl
				= ReferenceLocationTranslator.translateToReferenceDataLocation(referenceLocation);
		return rdl;
	}

	/**
	 * Uses the session's current location, so the result follows the session when it moves to
	 * another location.
	 */
	public List<? extends ReferenceDataDialogEntryGroup> getGroupEntries()
	{
		ReferenceDataLocation rdl = getReferenceDataLocation();
		List<ReferenceDataBundleGroupEntry> groupEntries = locationToGroupEntries.get(rdl);
		if (groupEntries == null) {
			if (failedForLocations.contains(rdl)) {
				// We failed during initialize() for this location. In this case we return an
				// empty list of groups.
				return Collections.emptyList();
			} else {
				// A location for which initialize was never called throws an unchecked exception.
				throw new ReferenceDataBundleUncheckedException("Unexpected data location " + rdl);
			}
		}
		
		return groupEntries;
	}

	private List<ReferenceDataBundleEntry> createEntries(Collection<ReferenceDataBundle> bundles)
	{
		List<ReferenceDataBundleEntry> result = new ArrayList<>(bundles.size());
		for (ReferenceDataBundle bundle : bundles) {
			result.add(new ReferenceDataBundleEntry(facade, bundle));
		}
		return result;
	}

	private class ReferenceDataBundleGroupEntry
			implements ReferenceDataDialogEntryGroup
	{
		private final ReferenceDataLocation referenceDataLocation;
		
		public ReferenceDataBundleGroupEntry(ReferenceDataLocation referenceDataLocation)
		{
			this.referenceDataLocation = referenceDataLocation;
		}
		
		@Override
		public String getCaption()
		{
			return "Imported Reference Data";
		}

		@Override
		public List<? extends ReferenceDataBundleEntry> getEntries(ReferenceDataManagerSession session)
		{
			// Always present here, because a group is created only after its location's entries
			// have been loaded.
			return locationToEntries.get(referenceDataLocation);
		}

		@Override
		public boolean isSameAs(ReferenceDataDialogEntryGroup group)
		{
			// Any two bundle groups count as the same, regardless of their locations.
			return group instanceof ReferenceDataBundleGroupEntry;
		}
	}
	
	/**
	 * A bundle whose location has no entry list is skipped; every path except a cancelled finish
	 * logs a warning for it.
	 */
	private class DialogEntryHandlerBundleListener
			implements ReferenceDataBundleListener
	{
		@Override
		public void onBundleCreated(ReferenceDataBundle bundle)
		{
			ReferenceDataLocation location = bundle.getLocation();
			List<ReferenceDataBundleEntry> entries = locationToEntries.get(location);
			if (entries == null) {
				LOGGER.warn("Unexpected location " + location);
				return;
			}
		
			// A bundle that already has an entry is not added again, so a repeated created event
			// fires nothing.
			ReferenceDataBundleEntry existingEntry = findEntry(entries, bundle);
			if (existingEntry != null) {
				LOGGER.warn("Already had entry for " + bundle);
				return;
			}
			
			// Checked before the list is changed, so a missing group throws without leaving an
			// unreported entry behind.
			ReferenceDataBundleGroupEntry groupEntry = locationToGroupEntry.get(location);
			if (groupEntry == null) {
				throw new ReferenceDataBundleUncheckedException("No group for " + location);
			}
			
			ReferenceDataBundleEntry newEntry = new ReferenceDataBundleEntry(facade, bundle);
			entries.add(newEntry);
			
			// Incremented before the event fires, so any code that reads the count while handling
			// the event sees the new value.
			++modificationCount;
			
			ReferenceDataDialogEntryEvent event = new ReferenceDataDialogEntryEventBuilder()
					.addEntryAdded(groupEntry, newEntry)
					.finish();
			session.fireEntryEvent(event);
		}
		
		@Override
		public void onBundleFinished(ReferenceDataBundle bundle,
				ReferenceDataBundleResult result)
		{
			ReferenceDataBundleResult.ReferenceDataBundleResultType resultType = result.getResultType();
			
			if (ReferenceDataBundleResult.ReferenceDataBundleResultType.CANCELLED != resultType)
			{
				// Will likely result in an icon update (due to the changed import state).
				
				onSomethingChangedOnBundle(bundle);
			}
			else // cancelled
			{
				// We only need to refresh the entry in case the bundle is still part of the
				// contents of this location (if it is, it'll be visible as an entry).
				
				ReferenceDataLocation location = bundle.getLocation();
				List<ReferenceDataBundleEntry> entries = locationToEntries.get(location);
				
				// Unlike the other path, a cancelled bundle with no entry is passed over without a
				// warning.
				ReferenceDataBundleEntry entry = entries == null ? null : findEntry(entries, bundle);
				if (entry != null) {
					onSomethingChangedOnBundle(bundle);
				}
			}
		}
		
		@Override
		public void onBundleDeleted(ReferenceDataBundle bundle)
		{
			ReferenceDataLocation location = bundle.getLocation();
			List<ReferenceDataBundleEntry> entries = locationToEntries.get(location);
			if (entries == null) {
				LOGGER.warn("Unexpected location " + location);
				return;
			}
		
			ReferenceDataBundleEntry entry = findEntry(entries, bundle);
			if (entry == null) {
				LOGGER.warn("Had no entry for " + bundle);
				return;
			}
			
			// The object removed here is the same one then reported as deleted.
			entries.remove(entry);
			
			++modificationCount;
			
			ReferenceDataDialogEntryEvent event = new ReferenceDataDialogEntryEventBuilder()
					.addEntryDeleted(entry)
					.finish();
			session.fireEntryEvent(event);
		}

		/**
		 * Reports the entry as changed without altering the list.
		 */
		private void onSomethingChangedOnBundle(ReferenceDataBundle bundle)
		{
			ReferenceDataLocation location = bundle.getLocation();
			List<ReferenceDataBundleEntry> entries = locationToEntries.get(location);
			if (entries == null) {
				LOGGER.warn("Unexpected location " + location);
				return;
			}
		
			ReferenceDataBundleEntry entry = findEntry(entries, bundle);
			if (entry == null) {
				LOGGER.warn("Had no entry for " + bundle);
				return;
			}
			
			++modificationCount;
			
			ReferenceDataDialogEntryEvent event = new ReferenceDataDialogEntryEventBuilder()
					.addEntryChanged(entry)
					.finish();
			session.fireEntryEvent(event);
		}
		
		/**
		 * Linear search by bundle identity via isForBundle; returns the first match or null.
		 */
		private ReferenceDataBundleEntry findEntry(Collection<ReferenceDataBundleEntry> entries,
				ReferenceDataBundle bundle)
		{
			for (ReferenceDataBundleEntry each : entries) {
				if (each.isForBundle(bundle)) {
					return each;
				}
			}
			
			return null;
		}
	}

	/**
	 * Returns what the session stores under the contribution's cache key, cast to this type; the
	 * search widget treats a null result as having no entries.
	 */
	public static ReferenceDataBundleEntryHandler getEntryHandler(ReferenceDataManagerSession session)
	{
		return (ReferenceDataBundleEntryHandler)session.get(
				BundleReferenceDataManagerContribution.ENTRY_HANDLER_CACHE_KEY);
	}
}
