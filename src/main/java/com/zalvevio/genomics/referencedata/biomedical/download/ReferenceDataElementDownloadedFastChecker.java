/*
 * Answers whether an element is fully downloaded at a location from a per-location cache of
 * element keys, each entry valid for one hour. A cache miss rebuilds the entry by comparing each
 * element's expected item count from the element library with the recorded file count of the
 * downloaded references, keeping keys that pass the consistency check. Download, forced-reload and
 * delete events invalidate a location's entry, and a generation counter stops an entry built
 * before an invalidation from being stored. Listeners are registered only by the single-argument
 * constructor or startListening, and stopListening removes them.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.biomedical.BiomedicalReferenceDataCommons;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataElementKey;
import com.zalvevio.genomics.referencedata.biomedical.delete.ReferenceDataDeleteListener;
import com.zalvevio.genomics.referencedata.biomedical.delete.ReferenceDataDeleter;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsFacade;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsHolder;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Contains a cache that provides a fast check if a complete
 * set of biomedical reference data has been downloaded.
 * 
 * Should be notified of download completion events
 * so it can update its internal data.
 */
class ReferenceDataElementDownloadedFastChecker {
	/**
	 * One hour: 60 × 60 × 1000 = 3,600,000 ms; an older entry is rebuilt on the next lookup even
	 * without any event.
	 */
	private static final long TIME_TO_LIVE_MILLIS = 60L * 60L * 1000L;
	private final ReadWriteLock cacheLock = new ReentrantReadWriteLock();
	/**
	 * Read under the read lock and changed only under the write lock.
	 */
	private final Map<ReferenceDataLocation, CacheEntry> locationToDownloaded = new HashMap<ReferenceDataLocation, CacheEntry>();
	/**
	 * Counts invalidations; guarded by cacheLock.
	 */
	private long invalidationCount = 0L;
	private final ReferenceDataElementDownloaderWb elementDownloader;
	private final ReferenceDataDownloadedReferencesProvider downloadedReferencesProvider;
	private final ReferenceDataDeleter deleter;
	private final FastCheckerDownloadListener downloadListener = new FastCheckerDownloadListener();
	private final FastCheckerForceReloadListener forceReloadListener = new FastCheckerForceReloadListener();
	private final FastCheckerDeleteListener deleteListener = new FastCheckerDeleteListener();

	/**
	 * Does not register listeners, so entries only expire by time unless startListening is called.
	 */
	public ReferenceDataElementDownloadedFastChecker(ReferenceDataElementDownloaderWb elementDownloader,
			ReferenceDataDownloadedReferencesProvider downloadedReferencesProvider, ReferenceDataDeleter deleter) {
		this.elementDownloader = elementDownloader;
		this.downloadedReferencesProvider = downloadedReferencesProvider;
		this.deleter = deleter;
	}

	public ReferenceDataElementDownloadedFastChecker(ReferenceDataElementDownloaderWb elementDownloader) {
		this(elementDownloader,
				ReferenceDataDownloadedReferencesProvider.getInstance(),
				ReferenceDataDeleter.getInstance());
		startListening();
	}

	public boolean isElementDownloaded(ReferenceDataElement element, ReferenceDataLocation location) {
		// LOCAL and SERVER consult the cache; CLOUD_FROM_SERVER is answered from the SERVER cache;
		// CLOUD_FROM_LOCAL always reports true without any lookup; any other value throws.
		switch(location) {
		case LOCAL:
		case SERVER:
			ReferenceDataElementKey key = new ReferenceDataElementKey(element);
			final Set<ReferenceDataElementKey> downloadedKeys = getDownloadedKeys(location);
			return downloadedKeys.contains(key);
		case CLOUD_FROM_SERVER:
			ReferenceDataLocation.assumeCloudFromServerMustHaveReferenceDataOnServer();
			return isElementDownloaded(element, ReferenceDataLocation.SERVER);
		case CLOUD_FROM_LOCAL:
			return true;
		default:
			throw new UnexpectedEnumException(location);
		}
	}

	private Set<ReferenceDataElementKey> getDownloadedKeys(ReferenceDataLocation location) {
		final Lock readLock = cacheLock.readLock();
		readLock.lock();
		final CacheEntry cacheEntry;
		final long generation;
		try {
			cacheEntry = locationToDownloaded.get(location);
			// Captures the generation under the same lock as the lookup so the later put can
			// detect an invalidation that happened during the rebuild.
			generation = invalidationCount;
		} finally {
			readLock.unlock();
		}
		// A missing or expired entry is rebuilt; an expired one stays in the map until replaced.
		if (cacheEntry != null && cacheEntry.isNotExpired()) {
			return cacheEntry.getDownloadedKeys();
		}
		// Otherwise we will have to create a cache entry.
		CacheEntry newCacheEntry = createCacheEntry(location);
		// The entry is built without holding a lock, so slow reads block no one. Concurrent misses
		// may each build an entry; the last put wins, unless an invalidation arrived meanwhile.
		final Lock writeLock = cacheLock.writeLock();
		writeLock.lock();
		try {
			// E.g. generation 5 is captured, a delete raises the count to 6 while building, so the
			// now-stale entry is not stored, though this caller still gets it.
			if (invalidationCount == generation) {
				locationToDownloaded.put(location, newCacheEntry);
			}
		} finally {
			writeLock.unlock();
		}
		// Callers receive the cached set itself, not a copy.
		return newCacheEntry.getDownloadedKeys();
	}

	private CacheEntry createCacheEntry(ReferenceDataLocation location) {
		final Map<ReferenceDataElementKey, Integer> elementToExpectedCount = determineElementToExpectedFilesCount();
		final Map<ReferenceDataElementKey, Integer> elementToActualCount = determineElementToActualFilesCount(location);
		Set<ReferenceDataElementKey> keys = new HashSet<ReferenceDataElementKey>();
		// Iterates the actual counts, so an element in the library but never downloaded is absent,
		// as is a downloaded one missing from the library (null expected count).
		for (Map.Entry<ReferenceDataElementKey, Integer> elementAndActualCount : elementToActualCount.entrySet()) {
			ReferenceDataElementKey key = elementAndActualCount.getKey();
			Integer actualCount = elementAndActualCount.getValue();
			Integer expectedCount = elementToExpectedCount.get(key);
			if (actualCount != null && expectedCount != null &&
					BiomedicalReferenceDataCommons.isReferenceDataElementConsistent(expectedCount, actualCount)) {
				keys.add(key);
			}
		}
		return new CacheEntry(keys);
	}

	private Map<ReferenceDataElementKey, Integer> determineElementToExpectedFilesCount() {
		Map<ReferenceDataElementKey, Integer> result = new HashMap<ReferenceDataElementKey, Integer>();
		ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
		ReferenceDataElements elementsLibrary = rpmm.getReferenceDataElementsLibrary();
		Collection<ReferenceDataElement> elements = elementsLibrary.getReferenceDataElements();
		for(ReferenceDataElement rde: elements) {
			ReferenceDataElementKey key = new ReferenceDataElementKey(rde);
			Collection<ElementItem> items = rde.getItems();
			// The expected count is the number of items the element defines, e.g. an element with
			// 3 items expects 3 recorded files.
			int count = items.size();
			result.put(key, count);
		}
		return result;
	}

	private Map<ReferenceDataElementKey, Integer> determineElementToActualFilesCount(ReferenceDataLocation location) {
		// The counts come from the recorded file counts of the downloaded references,
		// not from how many files actually exist in the folder structure.
		ReferenceDataDownloadedReferencesProvider dlrProvider = ReferenceDataDownloadedReferencesProvider.getInstance();
		DownloadedReferences downloadedReferences;
		try {
			downloadedReferences = dlrProvider.getDownloadedReferences(location);
		} catch(ReferenceDataDownloadedReferencesProviderException e) {
			// A provider failure yields an empty map, so the built entry marks nothing downloaded
			// and, if stored, keeps doing so until it expires or is invalidated.
			return Collections.emptyMap();
		}
		final Map<ReferenceDataElementKey, Integer> result = new HashMap<ReferenceDataElementKey, Integer>();
		DownloadedReferenceDataFileCountsHolder countsHolder = DownloadedReferenceDataFileCountsFacade.getCountsHolder(location, downloadedReferences);
		Collection<DownloadedReferenceData> refDatas = downloadedReferences.getReferenceDatas();
		for(DownloadedReferenceData drd: refDatas) {
			Integer numberOfFiles = countsHolder.getNumberOfFiles(drd);
			// References without a recorded count are skipped, so they never count as downloaded.
			if (numberOfFiles != null) {
				// Built from the reference's name, organism, location and version; it must equal
				// the key built from the library element for the two counts to be paired.
				ReferenceDataElementKey key = new ReferenceDataElementKey(drd.getName(), drd.getOrganism(), drd.getLocation(), drd.getVersion());
				result.put(key, numberOfFiles);
			}
		}
		return result;
	}

	public void startListening() {
		elementDownloader.addDownloadElementListener(downloadListener);
		downloadedReferencesProvider.addForceReloadListener(forceReloadListener);
		deleter.addListener(deleteListener);
		
	}

	/**
	 * Removes the listeners in the reverse order of startListening.
	 */
	public void stopListening() {
		deleter.removeListener(deleteListener);
		downloadedReferencesProvider.removeForceReloadListener(forceReloadListener);
		elementDownloader.removeDownloadElementListener(downloadListener);
	}

	// Rather than keeping the cache up-to-date, we invalidate the entry for a location when its status changes.
	// The entry is regenerated on the next call to getDownloadedKeys(location).
	private void invalidateCache(ReferenceDataLocation location) {
		// Bumping invalidationCount under the write lock is what makes in-flight rebuilds drop
		// their result; an invalidation for any location bumps it.
		final Lock writeLock = cacheLock.writeLock();
		writeLock.lock();
		try {
			locationToDownloaded.remove(location);
			invalidationCount++;
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Snapshot of downloaded keys stamped with its creation time for the expiry check.
	 */
	private static class CacheEntry {
		private final Set<ReferenceDataElementKey> downloadedKeys;
		private final long createdAt = System.currentTimeMillis();

		public CacheEntry(Set<ReferenceDataElementKey> downloadedKeys) {
			this.downloadedKeys = downloadedKeys;
		}

		public Set<ReferenceDataElementKey> getDownloadedKeys() {
			return downloadedKeys;
		}

		public boolean isNotExpired() {
			final long now = System.currentTimeMillis();
			final long elapsed = now - createdAt;
			return elapsed < TIME_TO_LIVE_MILLIS;
		}
	}

	/**
	 * Each listener only drops the cache entry for the affected location; the element itself is
	 * ignored.
	 */
	private class FastCheckerDownloadListener extends EmptyReferenceDataDownloadElementListener {
		@Override
		public void onReferenceDataElementDownloaded(ReferenceDataElement element, ReferenceDataLocation location) {
			invalidateCache(location);
		}
	}

	private class FastCheckerForceReloadListener implements ForceReloadDownloadedReferencesListener {
		@Override
		public void onForceReloadDownloadedReferences(ReferenceDataLocation rdl) {
			invalidateCache(rdl);
		}
	}

	private class FastCheckerDeleteListener implements ReferenceDataDeleteListener {
		@Override
		public void onDeletedElement(ReferenceDataElement element, ReferenceDataLocation location) {
			invalidateCache(location);
		}
	}
}
