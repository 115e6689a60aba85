/*
 * Chooses display names for item types. HAPMAP and THOUSAND_GENOMES have fixed names; every other
 * listed type uses the capitalized name of the first source.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.clc.download.Source;
import com.zalvevio.genomics.base.gis.download.DownloadGenomeItemType;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class GenomicsReferenceDataItemNames {

    public static String getItemName(Collection<Source> sources, DownloadGenomeItemType itemType) {
        String byItemType = getByItemType(itemType);
        if (byItemType != null) {
            return byItemType;
        }
        // Requires at least one source; an empty collection throws here.
        Source anySource = sources.iterator().next();
        String name = anySource.getName();
        return StringUtils.capitalize(name);
    }

    public static String getByItemType(DownloadGenomeItemType itemType) {
        // A null itemType throws NullPointerException at the switch.
        switch (itemType) {
            case GENE_ANNOTATIONS:
                return null;
            case HAPMAP:
                return "HapMap Variants";
            case THOUSAND_GENOMES:
                return "1000genomes";
            case SEQUENCE:
                return null;
            case VARIANTS:
                return null;
            case CHROMOSOME_BAND:
                return null;
        }
        // Reached only for a constant not listed in the switch.
        throw new UnexpectedEnumException(itemType);
    }

}
