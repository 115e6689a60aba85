package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

/**
 * Notified per location, so only that location's downloaded references need reloading.
 */
public interface ForceReloadDownloadedReferencesListener {
    /**
     * Forces a reload of the downloaded references.
     *
     * @param location the location whose downloaded references are reloaded
     */
    void onForceReloadDownloadedReferences(ReferenceDataLocation location);
}
