/*
 * Holds one failed download found by a traversal: the persistence container that holds it and the
 * reference data location where it was found. getName reads the container's name on each call, so
 * it is not stored here.
 */
package com.zalvevio.genomics.referencedata.genomics.faileddownload;

import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

public class GenomicsFailedDownload {

    private final PersistenceContainer container;
    private final ReferenceDataLocation dataLocation;

    public GenomicsFailedDownload(PersistenceContainer container, ReferenceDataLocation dataLocation) {
        this.container = container;
        this.dataLocation = dataLocation;
    }

    public String getName() {
        return container.getName();
    }

    public PersistenceContainer getContainer() {
        return container;
    }

    public ReferenceDataLocation getDataLocation() {
        return dataLocation;
    }

}
