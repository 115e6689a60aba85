/*
 * Stores and returns a file count for each downloaded reference data item.
 */
package com.zalvevio.genomics.referencedata.filecounts;

import com.zalvevio.datatypes.references.DownloadedReferenceData;

public interface DownloadedReferenceDataFileCountsHolder {

    Integer getNumberOfFiles(DownloadedReferenceData drd);

    void setNumberOfFiles(DownloadedReferenceData drd, int numberOfFiles);

}
