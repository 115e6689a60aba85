/*
 * Stores file counts in a synchronized hash map. Each count is keyed by the organism, location and
 * version of its reference data item, so distinct items with equal triples share one count.
 */
package com.zalvevio.genomics.referencedata.filecounts;

import com.zalvevio.datatypes.references.DownloadedReferenceData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * This class is thread-safe on a per method basis but the semantics between calls may not be
 */
class DownloadedReferenceDataFileCountsHolderImpl implements DownloadedReferenceDataFileCountsHolder {

    /**
     * Each single get or put is atomic, but a read followed by a write is not.
     */
    private final Map<DownloadedReferenceDataKey, Integer> countMap = Collections.synchronizedMap(new HashMap<>());

    @Override
    public Integer getNumberOfFiles(DownloadedReferenceData drd) {
        // Builds a new key from drd on every call; the result is null when no count is stored for
        // that triple.
        DownloadedReferenceDataKey key = DownloadedReferenceDataKey.of(drd);
        return countMap.get(key);
    }

    @Override
    public void setNumberOfFiles(DownloadedReferenceData drd, int numberOfFiles) {
        DownloadedReferenceDataKey key = DownloadedReferenceDataKey.of(drd);
        // Overwrites any earlier count for the same triple.
        countMap.put(key, numberOfFiles);
    }

    /**
     * Value key: equality and hash cover all three fields, and Objects.equals and Objects.hash
     * accept null fields.
     */
    private static class DownloadedReferenceDataKey {
        private final String organism;
        private final String location;
        private final String version;

        public DownloadedReferenceDataKey(String organism, String location, String version) {
            this.organism = organism;
            this.location = location;
            this.version = version;
        }

        @Override
        public int hashCode() {
            return Objects.hash(organism, location, version);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DownloadedReferenceDataKey) {
                DownloadedReferenceDataKey that = (DownloadedReferenceDataKey) obj;
                return Objects.equals(this.organism, that.organism)
                        && Objects.equals(this.location, that.location)
                        && Objects.equals(this.version, that.version);
            }
            return false;
        }

        @Override
        public String toString() {
            // For example, organism "Mouse", location "L" and version "v2" give "Mouse/L/v2".
            return organism + "/" + location + "/" + version;
        }

        public static DownloadedReferenceDataKey of(DownloadedReferenceData drd) {
            return new DownloadedReferenceDataKey(drd.getOrganism(), drd.getLocation(), drd.getVersion());
        }

    }

}
