package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;

/**
 * A plugin that can download reference data that is part of a custom data set.
 * Plugins that can handle reference data available online can register this
 * contribution in the contribution registry
 * {@link CustomReferenceDataDownloadOnImportContributionRegistry}
 */
public interface CustomReferenceDataDownloadOnImportContribution {

    /**
     * Must the element be handled by this contribution, that is, download of
     * the reference data be initiated by this contribution.
     * <p>
     * This method must be very fast (in the order of at most 20 ms).
     * 
     * @param element
     *            a reference data element. Must not be <code>null</code>.
     * @return true if download of the element should be handled by this
     *         contribution
     */
    boolean isDownloadable(CustomReferenceDataElement element);

    /**
     * Initiate download of reference data, returning before download is
     * complete.
     * <p>
     * The method must return to the caller immediately. The download should
     * take place in the background.
     * 
     * @param element
     *            the element to download
     * @param targetLocation
     *            the location where the downloaded reference data must be
     *            placed.
     * @param callback
     *            a callback that will notified about the status of the
     *            download.
     * @return true if download actually started. It is important that this
     *         actually represents whether download is initiated, because if
     *         {@link #download(CustomReferenceDataElement, ReferenceDataLocation, com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataDownloadOnImportCallback)}
     *         is called twice in quick succession, the second call may return
     *         true. If that is the case, then only a single
     *         {@link CustomReferenceDataDownloadOnImportCallback} must be
     *         called.
     * @throws CustomReferenceDataDownloadOnImportException
     *             if an exception occurs at any point in the operation.
     *             <p>
     *             Must not be thrown <em>after</em> the callback's
     *             {@link CustomReferenceDataDownloadOnImportCallback#onSuccess()}
     *             is called.
     */
    boolean download(CustomReferenceDataElement element, ReferenceDataLocation targetLocation, CustomReferenceDataDownloadOnImportCallback callback) throws CustomReferenceDataDownloadOnImportException;

}
