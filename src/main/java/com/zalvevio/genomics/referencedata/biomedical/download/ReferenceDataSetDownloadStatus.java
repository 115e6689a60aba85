/*
 * Read-only view of a set download's state: overall type, weighted progress, description,
 * unfinished count and per-element statuses.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import java.util.Collection;

public interface ReferenceDataSetDownloadStatus {
    ReferenceDataSetDownloadStatusType getStatusType();
    double getProgress();
    String getDescription();
    int getUnfinishedElementsCount();
    Collection<? extends ReferenceDataElementDownloadStatus> getElementStatuses();

}
