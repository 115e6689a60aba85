/*
 * Identifies a download by its container name only; containerName must be non-null for hashing and
 * equality.
 */
package com.zalvevio.genomics.referencedata.genomics;

public class GenomicsReferenceDataDownloadKey {

    private final String containerName;

    public GenomicsReferenceDataDownloadKey(String containerName) {
        this.containerName = containerName;
    }

    @Override
    public int hashCode() {
        // Delegates to the name string, so equal names give equal hashes.
        return containerName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GenomicsReferenceDataDownloadKey) {
            GenomicsReferenceDataDownloadKey that = (GenomicsReferenceDataDownloadKey) obj;
            return this.containerName.equals(that.containerName);
        }
        return false;
    }

    @Override
    public String toString() {
        return containerName;
    }

}
