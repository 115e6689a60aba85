/*
 * Keeps a process-wide cache of file counts, one entry per reference data location, each entry
 * tied to one DownloadedReferences by its id and save count. Reads and writes go through
 * getOrCreateEntry, which replaces a stale entry with a fresh, empty one whenever the id or save
 * count no longer matches. As a result, counts recorded for an older save are dropped. A
 * consistency-checked flag is set only while the entry still matches, and
 * hasBeenConsistencyChecked also requires a count for each reference data item. evict removes an
 * entry whose id matches, whatever its save count.
 */
package com.zalvevio.genomics.referencedata.filecounts;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Facade, that once initialised holds counts of list-all of {@link DownloadedReferenceData}s.
 */
public class DownloadedReferenceDataFileCountsFacade {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, DownloadedReferenceDataFileCountsFacade.class);

    // One cache entry per reference data location, replaced when the downloaded references change
    private static final Map<ReferenceDataLocation, CacheEntry> RDL_TO_CACHE_ENTRY =
            Collections.synchronizedMap(new EnumMap<>(ReferenceDataLocation.class));

    /**
     * Because it goes through getOrCreateEntry, a changed save count gives false. For example,
     * with an entry at save count 3 and dr at save count 4, the entry is replaced, its flag starts
     * false, and false is returned.
     */
    public static boolean hasBeenConsistencyChecked(ReferenceDataLocation rdl, DownloadedReferences dr) {
        CacheEntry cacheEntry = getOrCreateEntry(rdl, dr);
        if (!cacheEntry.isConsistencyChecked()) {
            return false;
        }
        DownloadedReferenceDataFileCountsHolder countsHolder = cacheEntry.getCountsHolder();
        List<DownloadedReferenceData> drds = dr.getReferenceDatas();
        for (DownloadedReferenceData drd : drds) {
            // A set flag is not enough: any item still lacking a count makes the answer false.
            if (countsHolder.getNumberOfFiles(drd) == null) {
                return false;
            }
        }
        return true;
    }

    public static void markConsistencyChecked(ReferenceDataLocation rdl, DownloadedReferences dr) {
        // Uses a plain get, so marking never creates an entry. If the entry is missing or stale,
        // the mark is logged and dropped, and a later check starts unmarked.
        CacheEntry cacheEntry = RDL_TO_CACHE_ENTRY.get(rdl);
        if (cacheEntry == null || !cacheEntry.matchesAndIsValid(dr)) {
            LOGGER.info("Ignoring mark of consistenct check for " + dr + " - cache entry is " + cacheEntry);
            return;
        }
        cacheEntry.markConsistencyChecked();
    }

    /**
     * May replace the entry for rdl, and so discard its counts, when dr has a different id or save
     * count.
     */
    public static DownloadedReferenceDataFileCountsHolder getCountsHolder(ReferenceDataLocation rdl, DownloadedReferences dr) {
        CacheEntry cache = getOrCreateEntry(rdl, dr);
        return cache.getCountsHolder();
    }

    /**
     * numberOfFiles must be non-null, because it is unboxed to int when passed to the holder.
     */
    public static void setNumberOfFiles(ReferenceDataLocation rdl, DownloadedReferences dr, DownloadedReferenceData drd, Integer numberOfFiles) {
        getCountsHolder(rdl, dr).setNumberOfFiles(drd, numberOfFiles);
    }

    /**
     * Returns whatever the holder returns for drd; the holder in use gives null when no count has
     * been stored.
     */
    public static Integer getNumberOfFiles(ReferenceDataLocation rdl, DownloadedReferences dr, DownloadedReferenceData drd) {
        return getCountsHolder(rdl, dr).getNumberOfFiles(drd);
    }

    public static void evict(ReferenceDataLocation rdl, DownloadedReferences dr) {
        CacheEntry cacheEntry = RDL_TO_CACHE_ENTRY.get(rdl);
        // Compares only the id, so an entry recorded at a different save count of the same
        // references is also removed.
        if (cacheEntry != null && cacheEntry.isFor(dr)) {
            RDL_TO_CACHE_ENTRY.remove(rdl);
        }
    }

    /**
     * Synchronized on the class, so the check-and-replace is atomic among callers of this method.
     * markConsistencyChecked and evict do not take this lock.
     */
    private static synchronized CacheEntry getOrCreateEntry(ReferenceDataLocation rdl, DownloadedReferences dr) {
        CacheEntry cacheEntry = RDL_TO_CACHE_ENTRY.get(rdl);
        if (cacheEntry == null || !cacheEntry.matchesAndIsValid(dr)) {
            cacheEntry = CacheEntry.create(dr);
            RDL_TO_CACHE_ENTRY.put(rdl, cacheEntry);
        }
        return cacheEntry;
    }

    /*
     * This class is thread-safe. Thread-safety is achieved through synchronized collection and a read-only primitive.
     * In the case of 'consistencyChecked' a race-condition cannot occur since the worst case is that the variable is
     * incorrectly read as being 'false', in which case the consequence is only a redo of the consistency check,
     * which again is thread-safe.
     */
    private static class CacheEntry {
        private final String downloadedReferencesId;
        /**
         * Together with the id, decides whether the entry still describes the current save of the
         * references.
         */
        private final int downloadedReferencesSaveCount;
        /**
         * Each entry owns a fresh holder, so replacing an entry starts with no counts.
         */
        private final DownloadedReferenceDataFileCountsHolder countsHolder = new DownloadedReferenceDataFileCountsHolderImpl();

        /**
         * Only ever goes from false to true; a new entry is the only way back to false.
         */
        private boolean consistencyChecked = false;

        public CacheEntry(String downloadedReferencesId, int downloadedReferencesSaveCount) {
            this.downloadedReferencesId = downloadedReferencesId;
            this.downloadedReferencesSaveCount = downloadedReferencesSaveCount;
        }

        public DownloadedReferenceDataFileCountsHolder getCountsHolder() {
            return countsHolder;
        }

        public boolean isConsistencyChecked() {
            return consistencyChecked;
        }

        public void markConsistencyChecked() {
            consistencyChecked = true;
        }

        public boolean isFor(DownloadedReferences dr) {
            return downloadedReferencesId.equals(dr.getId());
        }

        public boolean matchesAndIsValid(DownloadedReferences dr) {
            // For example, an entry with id "A" at save count 2 does not match dr with id "A" at
            // save count 3, although isFor is true.
            return isFor(dr) && downloadedReferencesSaveCount == dr.getSaveCount();
        }

        @Override
        public String toString() {
            return "Cache for " + downloadedReferencesId + " with save count " + downloadedReferencesSaveCount;
        }

        public static CacheEntry create(DownloadedReferences dr) {
            return new CacheEntry(dr.getId(), dr.getSaveCount());
        }

    }

}
