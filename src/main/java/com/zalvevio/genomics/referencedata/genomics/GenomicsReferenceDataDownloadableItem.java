/*
 * Describes one item offered for an organism. Its display name is derived from its sources and
 * type, and its key combines the organism key with that name. Technical name, static version and
 * provider are all read from the first source in iteration order.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.clc.download.Source;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeItemType;

import java.util.Collection;
import java.util.Collections;

public class GenomicsReferenceDataDownloadableItem {

    private final String name;

    private final DownloadGenomeItemType type;

    private final Collection<Source> sources;

    private final Source anySource;

    private final GenomicsReferenceDataDownloadableItemKey key;


    public GenomicsReferenceDataDownloadableItem(GenomicsReferenceDataOrganism organism,
            DownloadGenomeItemType type, Collection<Source> sources) {
        // For types without a fixed name, getItemName reads the first source, so an empty
        // collection fails there before the check below.
        this.name = GenomicsReferenceDataItemNames.getItemName(sources, type);
        this.type = type;
        if (sources.isEmpty()) {
            throw new IllegalArgumentException("There must be at least one source");
        }
        this.sources = sources;
        // For an unordered collection, which source comes first is not fixed.
        this.anySource = sources.iterator().next();

        // Uses the display name, so two items of one organism with the same display name have
        // equal keys.
        this.key = new GenomicsReferenceDataDownloadableItemKey(organism.getKey(), getName());
    }

    public GenomicsReferenceDataDownloadableItem(GenomicsReferenceDataOrganism organism,
            DownloadGenomeItemType type, Source source) {
        this(organism, type, Collections.singleton(source));
    }

    /**
     * Package-private access to the same collection that was passed in.
     */
    Collection<Source> getSources() {
        return sources;
    }

    public String getTechnicalName() {
        return anySource.getName();
    }

    public String getName() {
        return name;
    }

    public String getStaticVersion() {
        return anySource.getVersion();
    }

    public String getProvider() {
        return anySource.getProvider();
    }

    public DownloadGenomeItemType getType() {
        return type;
    }

    public GenomicsReferenceDataDownloadableItemKey getKey() {
        return key;
    }

}
