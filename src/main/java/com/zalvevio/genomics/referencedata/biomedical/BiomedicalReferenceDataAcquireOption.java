/*
 * Immutable pairing of where reference data is stored and which location downloads it, offered as
 * an acquire option. getDescription derives the label from the data location alone, while isServer
 * looks only at the downloader location.
 */
package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDownloaderLocationAware;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

class BiomedicalReferenceDataAcquireOption implements ReferenceDataAcquireOption, ReferenceDownloaderLocationAware {
    private final ReferenceDataLocation dataLocation;
    private final ReferenceDownloaderLocation downloaderLocation;

    public BiomedicalReferenceDataAcquireOption(final ReferenceDataLocation dataLocation, final ReferenceDownloaderLocation downloaderLocation) {
        this.dataLocation = dataLocation;
        this.downloaderLocation = downloaderLocation;
    }

    @Override
    public String getDescription() {
        // SERVER and CLOUD_FROM_SERVER share the "Download to Server" label, after calling
        // assumeCloudFromServerMustHaveReferenceDataOnServer. CLOUD_FROM_LOCAL throws
        // CloudNotExpectedException, and a null data location fails in the switch.
        switch (dataLocation) {
            case LOCAL:
                return "Download to Workbench";
            case SERVER:
            case CLOUD_FROM_SERVER:
                ReferenceDataLocation.assumeCloudFromServerMustHaveReferenceDataOnServer();
                return "Download to Server";
            case CLOUD_FROM_LOCAL:
                throw new CloudNotExpectedException(dataLocation);
            default:
                throw new UnexpectedEnumException(dataLocation);
        }
    }

    @Override
    public String getInProgressDescription() {
        return "Downloading";
    }

    public ReferenceDataLocation getDataLocation() {
        return dataLocation;
    }

    public ReferenceDownloaderLocation getDownloaderLocation() {
        return downloaderLocation;
    }

    @Override
    public String toString() {
        // Joins the string forms of the two locations, for example "LOCAL via SERVER" for enums
        // that keep the default toString.
        return dataLocation + " via " + downloaderLocation;
    }

    /**
     * True only for the SERVER downloader, whatever the data location. A null downloader gives
     * false.
     */
    public boolean isServer() {
        return ReferenceDownloaderLocation.SERVER.equals(downloaderLocation);
    }
}
