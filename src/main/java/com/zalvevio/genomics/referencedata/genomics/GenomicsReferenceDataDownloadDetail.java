/*
 * Holds the total size in bytes of a download together with one name and version row per item.
 */
package com.zalvevio.genomics.referencedata.genomics;

import java.util.Collection;

public class GenomicsReferenceDataDownloadDetail {

    private final long sizeInBytes;

    private final Collection<DownloadItemDetail> items;

    public GenomicsReferenceDataDownloadDetail(long sizeInBytes, Collection<DownloadItemDetail> items) {
        super();
        this.sizeInBytes = sizeInBytes;
        // The collection is stored as given, without copying.
        this.items = items;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public Collection<DownloadItemDetail> getItems() {
        return items;
    }


    public static class DownloadItemDetail {

        /**
         * Marks a missing version; hasVersion compares against it.
         */
        public static final String NO_VERSION = "-";

        private final String itemName;

        private final String version;

        public DownloadItemDetail(String itemName, String version) {
            this.itemName = itemName;
            this.version = version;
        }

        public DownloadItemDetail(String itemName) {
            // Used when no version was found, so the row still shows the "-" marker.
            this(itemName, NO_VERSION);
        }

        public String getItemName() {
            return itemName;
        }

        public String getVersion() {
            return version;
        }

        public boolean hasVersion() {
            // Also false when "-" was passed explicitly to the two-argument constructor.
            return !NO_VERSION.equals(version);
        }

    }

}
