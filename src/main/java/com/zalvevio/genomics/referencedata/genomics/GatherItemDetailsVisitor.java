/*
 * Extends the size-determining visitor so that each visited object also adds a display name and
 * file version, both read from the object's history. After the visit, getDetail combines the
 * accumulated size with those name and version pairs to build a
 * GenomicsReferenceDataDownloadDetail.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.lazyreference.ClcObjectHolder;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeItemType;
import com.zalvevio.genomics.referencedata.size.ReferenceDataContainerSize;
import com.zalvevio.genomics.referencedata.size.ReferenceDataContainerSizeDeterminer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Gathers data for {@link GenomicsReferenceDataDownloadDetail} generation
 */
class GatherItemDetailsVisitor extends ReferenceDataContainerSizeDeterminer.DetermineSizeVisitor {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, GatherItemDetailsVisitor.class);

    /**
     * Insertion order is kept. A repeated item name overwrites its version but keeps its first
     * position.
     */
    private final Map<String, String> itemNameToVersion = new LinkedHashMap<>();

    @Override
    public void accept(ClcObjectHolder oh) {
        // Called first, so every object's size is counted, including objects skipped below.
        super.accept(oh);
        ClcObject object = oh.getObject();

        String itemTypeString = GenomicsReferenceDataHistoryCommons.getFromHistory(object, "ItemType");
        // Objects with no ItemType history parameter add to the size only.
        if (itemTypeString == null) {
            return;
        }
        DownloadGenomeItemType itemType;
        try {
            itemType = DownloadGenomeItemType.getFromString(itemTypeString);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Unexpected item-type: " + itemTypeString);
            return;
        }

        String sourceName = GenomicsReferenceDataHistoryCommons.getFromHistory(object, "SourceName");
        // Either value may be null when the history lacks the parameter.
        String version = GenomicsReferenceDataHistoryCommons.getFromHistory(object, "FileVersion");

        String itemName;
        // A fixed name for the type takes precedence; otherwise the source name is capitalized,
        // and a null source name stays null.
        String byItemType = GenomicsReferenceDataItemNames.getByItemType(itemType);
        if (byItemType != null) {
            itemName = byItemType;
        } else {
            itemName = StringUtils.capitalize(sourceName);
        }

        itemNameToVersion.put(itemName, version);
    }

    public GenomicsReferenceDataDownloadDetail getDetail() {
        ReferenceDataContainerSize size = getSize();
        long sizeInBytes = size.getSizeInBytes();
        Collection<GenomicsReferenceDataDownloadDetail.DownloadItemDetail> items = new ArrayList<>(itemNameToVersion.size());
        for (Map.Entry<String, String> entry : itemNameToVersion.entrySet()) {
            String itemName = entry.getKey();
            String version = entry.getValue();

            GenomicsReferenceDataDownloadDetail.DownloadItemDetail item;
            // A null version falls back to the one-argument constructor, which records NO_VERSION.
            if (version != null) {
                item = new GenomicsReferenceDataDownloadDetail.DownloadItemDetail(itemName, version);
            } else {
                item = new GenomicsReferenceDataDownloadDetail.DownloadItemDetail(itemName);
            }

            items.add(item);
        }

        return new GenomicsReferenceDataDownloadDetail(sizeInBytes, items);
    }

}
