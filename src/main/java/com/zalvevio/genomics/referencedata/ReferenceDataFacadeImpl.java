/*
 * Implements the reference data facade by passing calls on to every contribution in
 * ReferenceDataContributionRegistry and to the data locations facade. Most public operations first
 * call ensureInitialized, which subscribes an inner listener to location availability changes
 * once; that listener forwards the changes to a private event handler. Grouped listeners are
 * registered both with that handler and with each contribution. Plain listeners are wrapped in a
 * grouped adapter, and the adapter instance is remembered so it can be unregistered later. Looking
 * up a data set by name searches the biomedical contribution's groups depth first.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.ReferenceDataGroupedEventListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataListener;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.ReferenceDataSetGroup;
import com.zalvevio.api.clc.referencedata.role.KnownRoles;
import com.zalvevio.api.genomics.base.referencedata.ReferenceDataContribution;
import com.zalvevio.api.genomics.base.referencedata.ReferenceDataContributionRegistry;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataContribution;
import com.zalvevio.genomics.referencedata.datalocation.ReferenceDataLocationsFacade;
import com.zalvevio.genomics.referencedata.datalocation.ReferenceDataLocationsListener;
import com.zalvevio.genomics.referencedata.eventgroup.ReferenceDataEventHandler;
import com.zalvevio.genomics.referencedata.eventgroup.ReferenceDataListenerAsGroupedEventListener;
import com.zalvevio.genomics.referencedata.role.KnownRolesImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class ReferenceDataFacadeImpl implements ReferenceDataFacade {

	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataFacadeImpl.class);
	
	private final ReferenceDataEventHandler eventHandler = new ReferenceDataEventHandler();
	private final ReferenceDataFacadeDataLocationListener dataLocationListener = new ReferenceDataFacadeDataLocationListener();
	
	/**
	 * Maps each plain listener to its wrapper so removal unregisters the same instance that was
	 * registered. Adding one listener twice overwrites the entry, leaving only the newer wrapper
	 * reachable for removal.
	 */
	private final Map<ReferenceDataListener, ReferenceDataListenerAsGroupedEventListener> listenerToGroupedListener = new HashMap<>();
	
	/**
	 * Read without a lock on the fast path in ensureInitialized, and set only inside the
	 * synchronized ensureInitializedSync.
	 */
	private boolean initialized = false;
	
	private ReferenceDataFacadeImpl() {
	}
	
	private void ensureInitialized() {
		// Skips the lock once initialisation has completed. The recheck inside the synchronized
		// method keeps two first callers from subscribing the location listener twice.
		if (!initialized) {
			ensureInitializedSync();
		}
	}
	
	private synchronized void ensureInitializedSync() {
		if (initialized) {
			return;
		}
		startListening();
		initialized = true;
	}
	
	public Collection<ReferenceDataSetGroup> getReferenceDataSetGroups(final Activity activity) {
		ensureInitialized();

		Collection<ReferenceDataContribution> contributions = ReferenceDataContributionRegistry.getContributions();
		Collection<ReferenceDataSetGroup> result = new ArrayList<>();
		for (ReferenceDataContribution contribution : contributions) {
			// Progress is split evenly: with four contributions, each child gets a quarter of the
			// parent activity and is marked complete once its groups are fetched. With no
			// contributions the loop never runs and the result is empty.
			final Activity childActivity = activity.getChildActivity(1.0 / contributions.size());
			Collection<? extends ReferenceDataSetGroup> curGroups = contribution.getGroups(childActivity);
			result.addAll(curGroups);
			childActivity.setProgress(1.0);
		}
		return result;
	}

	@Override
	public ReferenceDataSet getQiagenReferenceDataSet(final String name, final String version) {
		ensureInitialized();
		
		// Only the biomedical contribution is searched. NullActivity is passed because this lookup
		// reports no progress.
		final BiomedicalReferenceDataContribution contribution = BiomedicalReferenceDataContribution.INSTANCE;
		final List<? extends ReferenceDataSetGroup> groups = contribution.getGroups(NullActivity.INSTANCE);

		// Groups are tried in list order, and the first match wins.
		for (ReferenceDataSetGroup group : groups) {
			ReferenceDataSet inGroup = tryFindReferenceDataSet(group, name, version);
			if (inGroup != null) {
				return inGroup;
			}
		}
		return null;
	}

	/**
	 * A group's own data sets are checked before its subgroups, so a match higher in the tree
	 * shadows one with the same name deeper down. lookForName must be non-null because equals is
	 * called on it. A null lookForVersion accepts any library version and returns the first data
	 * set with that name.
	 */
	private static ReferenceDataSet tryFindReferenceDataSet(ReferenceDataSetGroup group, String lookForName, String lookForVersion) {
		Collection<? extends ReferenceDataSet> dataSets = group.getDataSets();
		for (ReferenceDataSet dataSet : dataSets) {
			String name = dataSet.getName();
			if (lookForName.equals(name)) {
				String version = dataSet.getLibraryVersion();
				if (lookForVersion == null || lookForVersion.equals(version)) {
					return dataSet;
				}
			}
		}
		Collection<? extends ReferenceDataSetGroup> subGroups = group.getSubGroups();
		for (ReferenceDataSetGroup subGroup : subGroups) {
			ReferenceDataSet inGroup = tryFindReferenceDataSet(subGroup, lookForName, lookForVersion);
			if (inGroup != null) {
				return inGroup;
			}
		}
		return null;
	}
	
	@Override
	public KnownRoles getKnownRoles(final Activity activity) {
		ensureInitialized();

		// The caller's activity is used only for collecting groups across all contributions; the
		// locations come straight from the locations facade.
		Collection<ReferenceDataLocation> availableDataLocations = getAvailableDataLocations();
		Collection<ReferenceDataSetGroup> groups = getReferenceDataSetGroups(activity);
		
		return new KnownRolesImpl(availableDataLocations, groups);
	}
	
	/**
	 * Delegates to every registered contribution; this class keeps no cached groups of its own to
	 * clear.
	 */
	public void forceRefresh() {
		ensureInitialized();

		Collection<ReferenceDataContribution> contributions = ReferenceDataContributionRegistry.getContributions();
		for (ReferenceDataContribution contribution : contributions) {
			contribution.forceRefresh();
		}
	}
	
	@Override
	public Collection<ReferenceDataLocation> getAvailableDataLocations() {
		ensureInitialized();

		return ReferenceDataLocationsFacade.getInstance().getAvailableLocations();
	}

	@Override
	public Collection<ReferenceDataLocation> getAvailableDataLocationsForExecution() {
		Collection<ReferenceDataLocation> availableDataLocations = getAvailableDataLocations();
		// Copies into a new list so the two cloud locations can be appended without altering the
		// collection returned by the locations facade. Both are added whichever local or server
		// locations are available.
		Collection<ReferenceDataLocation> result = new ArrayList<>(availableDataLocations);
		result.add(ReferenceDataLocation.CLOUD_FROM_LOCAL);
		result.add(ReferenceDataLocation.CLOUD_FROM_SERVER);
		return result;
	}
	
	public void addReferenceDataListener(ReferenceDataListener listener) {
		ensureInitialized();

		ReferenceDataListenerAsGroupedEventListener groupedListener = new ReferenceDataListenerAsGroupedEventListener(listener);
		addReferenceDataGroupedEventListener(groupedListener);
		listenerToGroupedListener.put(listener, groupedListener);
	}
	
	public void removeReferenceDataListener(ReferenceDataListener listener) {
		ensureInitialized();

		ReferenceDataListenerAsGroupedEventListener groupedListener = listenerToGroupedListener.remove(listener);
		// An unknown or already removed listener only logs a warning, and nothing is unregistered.
		if (groupedListener == null) {
			LOGGER.warn("Did not find grouped listener for " + listener);
			return;
		}
		removeReferenceDataGroupedEventListener(groupedListener);
	}
	
	public void addReferenceDataGroupedEventListener(ReferenceDataGroupedEventListener listener) {
		ensureInitialized();

		// Only contributions in the registry at this moment receive the listener; the event
		// handler gets location changes through dataLocationListener.
		eventHandler.addListener(listener);

		Collection<ReferenceDataContribution> contributions = ReferenceDataContributionRegistry.getContributions();
		for (ReferenceDataContribution contribution : contributions) {
			contribution.addReferenceDataGroupedEventListener(listener);
		}
	}
	
	public void removeReferenceDataGroupedEventListener(ReferenceDataGroupedEventListener listener) {
		ensureInitialized();

		// Runs in the reverse order of addReferenceDataGroupedEventListener: contributions first,
		// then the event handler.
		Collection<ReferenceDataContribution> contributions = ReferenceDataContributionRegistry.getContributions();
		for (ReferenceDataContribution contribution : contributions) {
			contribution.removeReferenceDataGroupedEventListener(listener);
		}
		eventHandler.removeListener(listener);
	}
	
	/**
	 * Called once by ensureInitializedSync. Being public, it can also be called directly, and it
	 * does not touch the initialized flag.
	 */
	public void startListening() {
		ReferenceDataLocationsFacade.getInstance().addListener(dataLocationListener);
	}
	
	/**
	 * Does not reset initialized, so ensureInitialized will not subscribe again; startListening
	 * must be called to restore location events.
	 */
	public void stopListening() {
		ReferenceDataLocationsFacade.getInstance().removeListener(dataLocationListener);
	}
	
	/**
	 * Turns location availability callbacks into notifications on the facade's event handler,
	 * which holds the listeners added with addReferenceDataGroupedEventListener.
	 */
	private class ReferenceDataFacadeDataLocationListener implements ReferenceDataLocationsListener {
		@Override
		public void onReferenceDataLocationAvailable(ReferenceDataLocation location) {
			eventHandler.notifyReferenceDataLocationAvailable(location);
		}
		@Override
		public void onReferenceDataLocationUnavailable(ReferenceDataLocation location) {
			eventHandler.notifyReferenceDataLocationUnavailable(location);
		}
	}
}
