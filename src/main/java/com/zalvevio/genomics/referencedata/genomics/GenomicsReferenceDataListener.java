package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

/**
 * Listener for monitoring changes to the set of downloads.
 */
public interface GenomicsReferenceDataListener {

    void onDownloadAdded(GenomicsReferenceDataDownload download);

    void onDownloadRemoved(GenomicsReferenceDataDownload download);

    /**
     * Called for an organism and location when the number of active downloads there changes.
     */
    void onActiveDownloadCountChanged(GenomicsReferenceDataOrganism organism, ReferenceDataLocation dataLocation);

}
