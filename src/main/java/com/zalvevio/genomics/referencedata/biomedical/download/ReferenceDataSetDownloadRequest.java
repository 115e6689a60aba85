/*
 * Immutable holder for what a set download needs: the set, the location the data goes to, the
 * downloader location and the elements to fetch. The job compares the data location by identity in
 * isForDataLocation, so the same instance must be passed through. The short constructor requests
 * all of the set's reference data.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;

import java.util.Collection;

public class ReferenceDataSetDownloadRequest {


    private final ReferenceDataSet dataSet;
    private final ReferenceDataLocation dataLocation;
    private final ReferenceDownloaderLocation downloaderLocation;
    /**
     * Stored as given, not copied; changes the caller makes to the collection afterwards show
     * through getRequestElements.
     */
    private final Collection<ReferenceDataElement> requestElements;


    /**
     * @param requestElements Elements to get reference data for. These elements can be different from those
     * returned by dataSet.getReferenceData() or a subset of those
     */
    public ReferenceDataSetDownloadRequest(ReferenceDataSet dataSet,
                                           ReferenceDataLocation dataLocation,
                                           ReferenceDownloaderLocation downloaderLocation,
                                           Collection<ReferenceDataElement> requestElements) {
        this.dataSet = dataSet;
        this.dataLocation = dataLocation;
        this.downloaderLocation = downloaderLocation;
        this.requestElements = requestElements;
    }

    /**
     * Same as ReferenceDataSetDownloadRequest(dataSet, dataLocation, downloaderLocation,
     * dataSet.getReferenceData());
     */
    public ReferenceDataSetDownloadRequest(ReferenceDataSet dataSet,
            ReferenceDataLocation dataLocation, ReferenceDownloaderLocation downloaderLocation) {
        // Calls getReferenceData on the set, so dataSet must not be null here, unlike in the full
        // constructor.
        this(dataSet, dataLocation, downloaderLocation, dataSet.getReferenceData());
    }

    public ReferenceDataSet getDataSet() {
        return dataSet;
    }

    public ReferenceDataLocation getDataLocation() {
        return dataLocation;
    }

    public ReferenceDownloaderLocation getDownloaderLocation() {
        return downloaderLocation;
    }

    public Collection<ReferenceDataElement> getRequestElements() {
        return requestElements;
    }

}
