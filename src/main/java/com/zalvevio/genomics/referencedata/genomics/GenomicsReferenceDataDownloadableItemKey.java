/*
 * Value key made of an organism key and an item name; both must be non-null for equals to work.
 */
package com.zalvevio.genomics.referencedata.genomics;

import java.util.Objects;

public class GenomicsReferenceDataDownloadableItemKey {

    private final GenomicsReferenceDataOrganismKey organismKey;

    private final String name;

    public GenomicsReferenceDataDownloadableItemKey(
            GenomicsReferenceDataOrganismKey organismKey, String name) {
        this.organismKey = organismKey;
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return Objects.hash(organismKey, name);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GenomicsReferenceDataDownloadableItemKey) {
            GenomicsReferenceDataDownloadableItemKey that = (GenomicsReferenceDataDownloadableItemKey) obj;
            return this.organismKey.equals(that.organismKey)
                    && this.name.equals(that.name);
        }
        return false;
    }

}
