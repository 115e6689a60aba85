/*
 * Describes one downloaded container: its organism key, data location, container name and date,
 * plus a key derived from the name.
 */
package com.zalvevio.genomics.referencedata.genomics;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

import java.util.Date;

public class GenomicsReferenceDataDownload {

    private final GenomicsReferenceDataOrganismKey organismKey;

    private final ReferenceDataLocation dataLocation;

    private final String containerName;

    private final Date date;

    private final GenomicsReferenceDataDownloadKey key;


    public GenomicsReferenceDataDownload(GenomicsReferenceDataOrganismKey organismKey,
            ReferenceDataLocation dataLocation, String containerName, Date date) {
        this.organismKey = organismKey;
        this.dataLocation = dataLocation;
        this.containerName = containerName;
        this.date = date;

        // The key is built from the container name alone, so downloads with the same name at
        // different locations get equal keys.
        this.key = new GenomicsReferenceDataDownloadKey(containerName);
    }

    public GenomicsReferenceDataOrganismKey getOrganismKey() {
        return organismKey;
    }

    public ReferenceDataLocation getDataLocation() {
        return dataLocation;
    }

    public String getContainerName() {
        return containerName;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Same value as getContainerName.
     */
    public String getName() {
        return containerName;
    }

    /**
     * Compares the location by identity and the container name by equals; organism and date are
     * ignored.
     */
    public boolean isSameAs(GenomicsReferenceDataDownload that) {
        return this.dataLocation == that.dataLocation
                && this.containerName.equals(that.containerName);
    }

    public GenomicsReferenceDataDownloadKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return containerName;
    }

}
