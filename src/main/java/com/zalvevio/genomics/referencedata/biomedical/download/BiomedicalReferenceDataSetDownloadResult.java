package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.datatypes.references.ReferenceDataElement;

import java.util.Collection;

/**
 * Outcome of a set download, split into already downloaded, downloaded, cancelled and failed
 * elements. A failure message can be asked for only for elements that failed; other elements raise
 * IllegalArgumentException.
 */
public interface BiomedicalReferenceDataSetDownloadResult {
    /**
     * The reference data elements that were already present, and thus not downloaded
     *
     * @return a Collection of elements that were already downloaded
     */
    Collection<ReferenceDataElement> getAlreadyDownloaded();

    /**
     * The reference data elements that were downloaded to new items
     *
     * @return a Collection of elements that were downloaded
     */
    Collection<ReferenceDataElement> getDownloaded();

    /**
     * The reference data elements that were cancelled during download
     *
     * @return a Collection of elements that were cancelled
     */
    Collection<ReferenceDataElement> getCancelled();

    /**
     * The reference data elements that failed downloading
     *
     * @return a Collection of elements that failed
     */
    Collection<ReferenceDataElement> getFailed();

    /**
     * Returns the failure message for given element, if any.
     * <p>
     * Will raise an exception if called with an element that did not fail.
     */
    String getFailureMessageFor(ReferenceDataElement element) throws IllegalArgumentException;
}
