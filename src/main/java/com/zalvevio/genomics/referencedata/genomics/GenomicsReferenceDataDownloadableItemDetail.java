/*
 * Summarizes the checked sources of one item: a version taken from the first non-null source, and
 * a total size.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.clc.download.CheckedFileSource;
import com.zalvevio.api.clc.download.Source;

import java.util.Collection;

public class GenomicsReferenceDataDownloadableItemDetail {

    private final Collection<CheckedFileSource<Source>> checkedSources;


    public GenomicsReferenceDataDownloadableItemDetail(
            Collection<CheckedFileSource<Source>> checkedSources) {
        this.checkedSources = checkedSources;
    }

    /**
     * Null entries are skipped. The result is null for an empty collection or one that holds only
     * nulls.
     */
    public String getDynamicVersion() {
        for (CheckedFileSource<Source> checkedSource : checkedSources) {
            if (checkedSource != null) {
                return Source.getVersion(checkedSource);
            }
        }
        return null;
    }

    /**
     * For example, sizes 10 and 20 give 30. Any null entry or negative size gives null, and an
     * empty collection gives 0.
     */
    public Long getSize() {
        long sum = 0;
        for (CheckedFileSource<Source> each : checkedSources) {
            if (each == null) {
                // Some sources are missing
                return null;
            }
            long size = each.getSize();
            if (size < 0) {
                // Some sources have unknown size
                return null;
            }
            sum += size;
        }
        return sum;
    }

}
