/*
 * Manages custom reference data sets grouped by storage location (local or server), reading and
 * writing them through a persistence handler and telling registered listeners about additions,
 * updates and deletions. Every read goes through a diff against the collection last cached for
 * that location, so changes made elsewhere also surface as events. Every mutation follows the same
 * order: fetch the collection for update, change it, write it back with a history description,
 * then fire the matching event. A data set can only be looked up, edited, deleted or locked after
 * its id has been recorded, either by listing its location with getDataSets or by creating it
 * here. Creating and editing take two steps: a builder is returned, and its callback performs the
 * write when the builder finishes.
 */
package com.zalvevio.genomics.referencedata.custom;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomDataSetLocation;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataException;
import com.zalvevio.api.genomics.base.referencedata.custom.CustomReferenceDataFacade;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.CustomReferenceDataSets;
import com.zalvevio.genomics.referencedata.datalocation.ReferenceDataLocationsFacade;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

public class CustomReferenceDataFacadeImpl implements CustomReferenceDataFacade, CustomReferenceDataFacadeInternal {

	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, CustomReferenceDataFacadeImpl.class);

	private final CustomReferenceDataSetsPersistenceHandler persistenceHandler;
	private final ReferenceDataLocationsFacade locationsFacade;

	/**
	 * Maps each data set id to the location it was last listed or created in. It is filled by
	 * getDataSets and addCustomDataSet and read by getDataSetById and findLocation.
	 */
	private final Map<String, CustomDataSetLocation> idToLocation = new HashMap<>();
	/**
	 * Holds the last collection seen for each location, which is the baseline that
	 * recordCheckForDiffs compares fresh loads against.
	 */
	private final Map<CustomDataSetLocation, CustomReferenceDataSets> dsLocationToCachedDataSets = new HashMap<>();
	private final Lock dsLocationToCachedDataSetsLock = new ReentrantLock();

	public CustomReferenceDataFacadeImpl(ApplicationContext context,
								  ReferenceDataLocationsFacade locationsFacade) {
		this.persistenceHandler = new CustomReferenceDataSetsPersistenceHandler(context);
		this.locationsFacade = locationsFacade;
	}

	/**
	 * Wires the facade to the shared workbench context and the singleton locations facade.
	 */
	public CustomReferenceDataFacadeImpl() {
		this(WorkbenchManager.getSharedInstance(), ReferenceDataLocationsFacade.getInstance());
	}

	/**
	 * The fire methods copy this collection before iterating, so a listener may add or remove
	 * listeners during a callback without breaking the loop.
	 */
	private final Collection<CustomReferenceDataFacadeListener> listeners = new ArrayList<>();

	//
	// Simple API
	//

	@Override
	public Collection<CustomReferenceDataSet> getDataSets(CustomDataSetLocation dsLocation) {
		// Loading may already fire diff events for this location before the ids below are
		// recorded.
		CustomReferenceDataSets customReferenceDataSets =
				getCustomReferenceDataSets(dsLocation);
		Collection<CustomReferenceDataSet> dataSets = customReferenceDataSets.getDataSets();
		// Recording the location here is what later lets getDataSetById and the management methods
		// resolve these ids.
		for (CustomReferenceDataSet dataSet : dataSets) {
			idToLocation.put(dataSet.getId(), dsLocation);
		}
		return dataSets;

	}

	@Override
	public CustomReferenceDataSet getDataSetById(String id) throws CustomReferenceDataException {
		// An id never listed or created through this instance is unknown here; that case logs a
		// warning and returns null rather than throwing.
		CustomDataSetLocation dsLocation = idToLocation.get(id);
		if (dsLocation == null) {
			LOGGER.warn("No location for dataset with id " + id);
			return null;
		}
		CustomReferenceDataSets customReferenceDataSets =
				getCustomReferenceDataSets(dsLocation);
		return customReferenceDataSets.findById(id);
	}

	//
	// Locations and data locations
	//

	@Override
	public Collection<CustomDataSetLocation> getAvailableDataSetLocations() {
		// LOCAL is always offered, and SERVER only when the locations facade reports a server, so
		// the list never holds more than two entries.
		Collection<CustomDataSetLocation> result = new ArrayList<>(2);
		result.add(CustomDataSetLocation.LOCAL);
		Collection<ReferenceDataLocation> availableLocations = locationsFacade.getAvailableLocations();
		if (availableLocations.contains(ReferenceDataLocation.SERVER)) {
			result.add(CustomDataSetLocation.SERVER);
		}
		return result;
	}

	@Override
	public List<ReferenceDataLocation> getSupportedDataLocations(CustomDataSetLocation dsLocation) {
		// A local data set can be reached through local storage and also through the server when
		// one is available, in that order of priority. A server data set is reachable only through
		// the server. For example, with a server available, LOCAL yields [LOCAL, SERVER] and
		// SERVER yields [SERVER].
		switch (dsLocation) {
			case LOCAL: {
				Collection<CustomDataSetLocation> available = getAvailableDataSetLocations();
				if (available.contains(CustomDataSetLocation.SERVER)) {
					return Arrays.asList(ReferenceDataLocation.LOCAL, ReferenceDataLocation.SERVER);
				} else {
					return Collections.singletonList(ReferenceDataLocation.LOCAL);
				}
			}
			case SERVER:
				return Collections.singletonList(ReferenceDataLocation.SERVER);
		}
		// Reached only for an enum constant that the switch does not handle.
		throw new UnexpectedEnumException(dsLocation);
	}

	//
	// Management
	//

	@Override
	public CustomReferenceDataSetBuilderInternal beginEditCustomDataSet(CustomReferenceDataSet dataSet) {
		// The lock is checked when editing begins, not again when the builder finishes.
		checkNotLocked(dataSet);
		CustomDataSetLocation dsLocation = findLocation(dataSet);
		// The callback captures the data set's current version and location, so the eventual write
		// can detect changes made in the meantime.
		return new CustomReferenceDataSetBuilderImpl(dataSet, new EditCustomDataSetCallback(dataSet, dsLocation));
	}

	@Override
	public void deleteCustomDataSet(CustomReferenceDataSet dataSet) {
		checkNotLocked(dataSet);
		// The removal is applied to the freshly fetched collection. Listeners are told only after
		// the write has succeeded.
		Pair<CustomDataSetLocation, CustomReferenceDataSets> pair = findLocationAndParentForUpdate(dataSet);
		CustomDataSetLocation dsLocation = pair.left();
		CustomReferenceDataSets crds = pair.right();
		crds.removeDataSet(dataSet);
		updateCustomReferenceDataSets(crds, dsLocation, "Removing " + dataSet.getName());
		fireCustomDataSetDeleted(dataSet);
	}

	@Override
	public void unlock(CustomReferenceDataSet dataSet) {
		setLocked(dataSet, false);
	}

	@Override
	public void lock(CustomReferenceDataSet dataSet) {
		setLocked(dataSet, true);
	}

	private void setLocked(CustomReferenceDataSet dataSet, boolean newLocked) {
		// Asking for the state the data set is already in does nothing: nothing is written and no
		// event fires.
		if (dataSet.isLocked() == newLocked) {
			return;
		}
		Pair<CustomDataSetLocation, CustomReferenceDataSets> pair = findLocationAndParentForUpdate(dataSet);
		CustomDataSetLocation dsLocation = pair.left();
		CustomReferenceDataSets crds = pair.right();
		// The flag is changed on the caller's object, which then replaces the entry in the freshly
		// fetched collection.
		dataSet.setLocked(newLocked);
		crds.updateDataSet(dataSet);
		updateCustomReferenceDataSets(crds, dsLocation, "Setting locked on "
				+ dataSet.getName() + " to " + newLocked);
		fireCustomDataSetUpdated(dataSet);
	}

	@Override
	public CustomReferenceDataSetBuilderInternal beginCreateCustomDataSet() {
		// The target location comes from the builder, and the callback adds the data set there
		// once finish is called.
		return new CustomReferenceDataSetBuilderImpl(new CreateCustomDataSetCallback());
	}

	@Override
	public void reload(CustomDataSetLocation dsLocation) {
		// Fetching right after the forced reload makes recordCheckForDiffs compare the reloaded
		// collection with the cached one. Any external changes are then fired as events.
		persistenceHandler.forceReload(dsLocation);
		getCustomReferenceDataSets(dsLocation);
	}

	//
	// Helper methods
	//

	private static Map<String, CustomReferenceDataSet> byId(CustomReferenceDataSets crds) {
		// If two data sets share an id, the later one in iteration order wins.
		Map<String, CustomReferenceDataSet> result = new HashMap<>();
		Collection<CustomReferenceDataSet> dataSets = crds.getDataSets();
		for (CustomReferenceDataSet each : dataSets) {
			result.put(each.getId(), each);
		}
		return result;
	}

	private static void checkNotLocked(CustomReferenceDataSet dataSet) {
		if (dataSet.isLocked()) {
			throw new CustomReferenceDataLockedException(dataSet);
		}
	}

	@Override
	public void addListener(CustomReferenceDataFacadeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(CustomReferenceDataFacadeListener listener) {
		listeners.remove(listener);
	}

	private CustomReferenceDataSets getCustomReferenceDataSets(CustomDataSetLocation dsLocation)
			throws CustomReferenceDataException {
		CustomReferenceDataSets customReferenceDataSets;
		try {
			customReferenceDataSets = persistenceHandler.getCustomReferenceDataSets(dsLocation);
		} catch (PersistenceException e) {
			throw new CustomReferenceDataException("Failed to get custom reference datasets on " + dsLocation, e);
		}
		// Every read is diffed, so plain lookups can also trigger listener events.
		recordCheckForDiffs(customReferenceDataSets, dsLocation);
		return customReferenceDataSets;
	}

	private CustomReferenceDataSets getCustomReferenceDataSetsForUpdate(CustomDataSetLocation dsLocation)
			throws CustomReferenceDataException {
		CustomReferenceDataSets customReferenceDataSets;
		try {
			customReferenceDataSets = persistenceHandler.getCustomReferenceDataSetsForUpdate(dsLocation);
		} catch (PersistenceException e) {
			throw new CustomReferenceDataException("Failed to get custom reference datasets for update on " + dsLocation, e);
		}
		// Reads made for update are diffed the same way as plain reads.
		recordCheckForDiffs(customReferenceDataSets, dsLocation);
		return customReferenceDataSets;
	}

	private void recordCheckForDiffs(CustomReferenceDataSets customReferenceDataSets,
									 CustomDataSetLocation dsLocation) {

		Collection<CustomReferenceDataSet> removed;
		Collection<CustomReferenceDataSet> updated;
		Collection<CustomReferenceDataSet> added;

		// The lock covers reading, comparing and replacing the cached baseline as one step.
		dsLocationToCachedDataSetsLock.lock();
		try {
			CustomReferenceDataSets cached = dsLocationToCachedDataSets.get(dsLocation);
			// The first load for a location only seeds the baseline. This way the initial listing
			// does not report every data set as added.
			if (cached == null) {
				dsLocationToCachedDataSets.put(dsLocation, customReferenceDataSets);
				return;
			} else {
				// This is a reference comparison: the same instance means nothing new was loaded,
				// so there is nothing to diff.
				if (cached == customReferenceDataSets) {
					// That means the persistence handler did not reload a new set of datasets.
					return;
				}
			}
			Map<String, CustomReferenceDataSet> idToOld = byId(cached);
			Map<String, CustomReferenceDataSet> idToNew = byId(customReferenceDataSets);

			removed = new ArrayList<>();
			updated = new ArrayList<>();
			added = new ArrayList<>();

			// From old to new
			for (Map.Entry<String, CustomReferenceDataSet> idAndOldDataSet : idToOld.entrySet()) {
				String id = idAndOldDataSet.getKey();
				CustomReferenceDataSet oldDataSet = idToOld.get(id);
				CustomReferenceDataSet newDataSet = idToNew.get(id);
				if (newDataSet == null) {
					removed.add(oldDataSet);
				} else {
					// Content changes are judged by sameContentsAs, and the new instance is
					// reported. For example, old {a, b} and new {b', c}, where b' differs from b,
					// give removed [a], updated [b'] and added [c].
					if (!newDataSet.sameContentsAs(oldDataSet)) {
						updated.add(newDataSet);
					}
				}
			}
			// From new to old
			for (Map.Entry<String, CustomReferenceDataSet> idAndNewDataSet : idToNew.entrySet()) {
				String id = idAndNewDataSet.getKey();
				if (!idToOld.containsKey(id)) {
					CustomReferenceDataSet newDataSet = idAndNewDataSet.getValue();
					added.add(newDataSet);
				}
			}
			// The new collection becomes the baseline for the next comparison.
			dsLocationToCachedDataSets.put(dsLocation, customReferenceDataSets);
		} finally {
			dsLocationToCachedDataSetsLock.unlock();
		}

		// Notify listeners outside the lock
		if (removed.size() > 0) {
			for (CustomReferenceDataSet each : removed) {
				fireCustomDataSetDeleted(each);
			}
		}
		if (updated.size() > 0) {
			for (CustomReferenceDataSet each : updated) {
				fireCustomDataSetUpdated(each);
			}
		}
		if (added.size() > 0) {
			for (CustomReferenceDataSet each : added) {
				fireCustomDataSetAdded(each, dsLocation);
			}
		}
	}

	private void updateCustomReferenceDataSets(CustomReferenceDataSets customReferenceDataSets,
											   CustomDataSetLocation dsLocation,
											   String historyDescription)
			throws CustomReferenceDataException {
		try {
			persistenceHandler.updateCustomReferenceDataSets(customReferenceDataSets, dsLocation, historyDescription);
		} catch (PersistenceException e) {
			throw new CustomReferenceDataException("Failed to update custom reference datasets on " + dsLocation, e);
		}
		// This runs only after a successful write. Making the written collection the baseline
		// means a later read that returns this same instance fires nothing.
		dsLocationToCachedDataSets.put(dsLocation, customReferenceDataSets);
	}

	//
	// Actions on single data set
	//

	private void addCustomDataSet(CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation) {
		// The id is mapped to its location only after the write succeeds, so a failed add leaves
		// no mapping behind.
		CustomReferenceDataSets crds = getCustomReferenceDataSetsForUpdate(dsLocation);
		crds.addDataSet(dataSet);
		updateCustomReferenceDataSets(crds, dsLocation, "Adding " + dataSet.getName());
		idToLocation.put(dataSet.getId(), dsLocation);
		fireCustomDataSetAdded(dataSet, dsLocation);
	}

	private void updateCustomDataSet(CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation, long originalVersion) {
		CustomReferenceDataSets crds = getCustomReferenceDataSetsForUpdate(dsLocation);

		// The data set is re-read from the fresh collection; if it is missing there, it was
		// deleted after editing began.
		CustomReferenceDataSet rereadDataSet = crds.findById(dataSet.getId());
		if (rereadDataSet == null) {
			throw new CustomReferenceDataConcurrentUpdateException("The data set could not be found. It might have been deleted.");
		}
		// Comparing the versions tells whether the data set has been updated in the meantime,
		// and in that case the operation is aborted.
		long newVersion = rereadDataSet.getVersion();
		// Optimistic check: if editing began at version 4 and the stored version is now 5, the
		// edit aborts. Otherwise the data set is saved as version 5.
		if (originalVersion != newVersion) {
			throw new CustomReferenceDataConcurrentUpdateException("The data set has been modified");
		}

		// The new version is set on the caller's object before it replaces the stored entry.
		dataSet.setVersion(originalVersion + 1);
		crds.updateDataSet(dataSet);
		updateCustomReferenceDataSets(crds, dsLocation, "Updating " + dataSet.getName());
		fireCustomDataSetUpdated(dataSet);
	}

	private CustomDataSetLocation findLocation(CustomReferenceDataSet dataSet) {
		String id = dataSet.getId();
		CustomDataSetLocation dsLocation = idToLocation.get(id);
		// Unlike getDataSetById, an unknown id throws here instead of returning null.
		if (dsLocation == null) {
			throw new CustomReferenceDataException("Could not recognize custom reference data set " + id + " (" + dataSet.getName() + ")");
		}
		return dsLocation;
	}

	private Pair<CustomDataSetLocation, CustomReferenceDataSets> findLocationAndParentForUpdate(CustomReferenceDataSet dataSet) {
		CustomDataSetLocation dsLocation = findLocation(dataSet);
		CustomReferenceDataSets customReferenceDataSets = getCustomReferenceDataSetsForUpdate(dsLocation);
		return Pair.of(dsLocation, customReferenceDataSets);
	}

	//
	// Notify listeners
	//

	private void fireCustomDataSetAdded(CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation) {
		// Each fire method iterates over a copy of the listeners taken at the start of the call.
		Collection<CustomReferenceDataFacadeListener> snapshot = new ArrayList<>(listeners);
		for (CustomReferenceDataFacadeListener listener : snapshot) {
			listener.onCustomReferenceDataSetAdded(dataSet, dsLocation);
		}
	}

	private void fireCustomDataSetUpdated(CustomReferenceDataSet dataSet) {
		Collection<CustomReferenceDataFacadeListener> snapshot = new ArrayList<>(listeners);
		for (CustomReferenceDataFacadeListener listener : snapshot) {
			listener.onCustomReferenceDataSetUpdated(dataSet);
		}
	}

	private void fireCustomDataSetDeleted(CustomReferenceDataSet dataSet) {
		Collection<CustomReferenceDataFacadeListener> snapshot = new ArrayList<>(listeners);
		for (CustomReferenceDataFacadeListener listener : snapshot) {
			listener.onCustomReferenceDataSetDeleted(dataSet);
		}
	}

	/**
	 * Passes the finished data set and the location chosen in the builder straight to
	 * addCustomDataSet.
	 */
	private class CreateCustomDataSetCallback implements CustomReferenceDataSetBuilderImpl.DataSetCreatedCallback {
		@Override
		public void onDataSetCreated(CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation) {
			addCustomDataSet(dataSet, dsLocation);
		}
	}

	private class EditCustomDataSetCallback implements CustomReferenceDataSetBuilderImpl.DataSetCreatedCallback {

		/**
		 * This is the version seen when editing began; updateCustomDataSet compares it with the
		 * stored version.
		 */
		private final long originalVersion;
		private final CustomDataSetLocation originalDsLocation;


		public EditCustomDataSetCallback(CustomReferenceDataSet original, CustomDataSetLocation originalDsLocation) {
			this.originalVersion = original.getVersion();
			this.originalDsLocation = originalDsLocation;
		}

		@Override
		public void onDataSetCreated(CustomReferenceDataSet dataSet, CustomDataSetLocation dsLocation) {
			// A null location keeps the original one, while any other location is rejected. Enum
			// constants can safely be compared by reference.
			if (dsLocation != null) {
				if (dsLocation != originalDsLocation) {
					throw new CustomReferenceDataException("It is not possible to change the location by editing; data set "
							+ dataSet.getId() + " was attempted moved from " + originalDsLocation + " to " + dsLocation);
				}
			}
			// The write always targets the location captured when editing began.
			updateCustomDataSet(dataSet, originalDsLocation, originalVersion);
		}
	}
}
