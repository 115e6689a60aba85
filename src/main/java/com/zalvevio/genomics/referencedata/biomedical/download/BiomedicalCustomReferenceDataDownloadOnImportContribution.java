/*
 * Starts a Biomedical download for a custom reference data element that is being imported. The
 * custom element is matched to a library element by comparing the paths in its items' reference
 * URLs. A download request is then built for the preferred downloader location. The importer's
 * callback is wrapped so that success, cancellation and failure reach it. The facade's response is
 * turned into a boolean that says whether a download is running.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataDownloadOnImportCallback;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataDownloadOnImportContribution;
import com.zalvevio.genomics.referencedata.custom.importexport.CustomReferenceDataDownloadOnImportException;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationProvider;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;

public class BiomedicalCustomReferenceDataDownloadOnImportContribution implements CustomReferenceDataDownloadOnImportContribution {
    private static final Logger LOGGER =
            ClcLogger.getLogger(ClcLogger.Core, BiomedicalCustomReferenceDataDownloadOnImportContribution.class);

    /**
     * The decision rests on the element's item collection alone, passed to ReferenceDataCommons;
     * no library lookup or download happens here.
     */
    @Override
    public boolean isDownloadable(CustomReferenceDataElement element) {
        Collection<ElementItem> items = element.getItems();
        return ReferenceDataCommons.isBiomedicalReferenceUrlSameElement(items);
    }

    /**
     * Adapter that forwards only success, cancellation and failure to the import callback;
     * suspend, resume and retry fall through to the empty base class, so the importer never hears
     * of them.
     */
    private static class CustomAsBiomedicalDownloadCallback extends EmptyBiomedicalReferenceDataElementDownloadCallback {
        private final CustomReferenceDataDownloadOnImportCallback callback;

        public CustomAsBiomedicalDownloadCallback(CustomReferenceDataDownloadOnImportCallback callback) {
            this.callback = callback;
        }

        @Override public void onSuccess() { callback.onSuccess(); }
        @Override public void onCancelled() { callback.onCancelled(); }
        @Override public void onFailure(String message, Exception e) { callback.onFailure(message, e); }
    }

    /**
     * The element is resolved first, so a missing match or a non-reference URL throws before any
     * request reaches the facade; the boolean comes from checkResponse.
     */
    @Override
    public boolean download(CustomReferenceDataElement element, ReferenceDataLocation dataLocation, CustomReferenceDataDownloadOnImportCallback callback) throws CustomReferenceDataDownloadOnImportException {
        ReferenceDataElement rde = findBiomedicalReferenceDataElement(element);
        ReferenceDataDownloadFacade dlFacade = ReferenceDataDownloadFacade.getInstance();
        ReferenceDownloaderLocation downloaderLocation = ReferenceDownloaderLocationProvider.getPreferredDownloaderLocation(dataLocation);
        ReferenceDataElementDownloadRequest downloadRequest =
                new ReferenceDataElementDownloadRequest(rde, dataLocation, downloaderLocation);

        CustomAsBiomedicalDownloadCallback biomedicalCallback = new CustomAsBiomedicalDownloadCallback(callback);
        ReferenceDataElementDownloadResponse response;
        try {
            response = dlFacade.downloadElement(downloadRequest, biomedicalCallback);
        } catch (ReferenceDataElementDownloadException e) {
            // Wrapping keeps the contribution's checked exception contract, with the download
            // exception as the cause.
            throw new CustomReferenceDataDownloadOnImportException(e);
        }
        return checkResponse(rde, response);
    }

    /**
     * Returns true if OK, false if (for unexpected reasons) the download was not started
     */
    private boolean checkResponse(ReferenceDataElement rde, ReferenceDataElementDownloadResponse response) {
        ReferenceDataElementDownloadResponse.ReferenceDataElementDownloadResponseType responseType = response.getType();
        // Example: STARTED or either ALREADY_DOWNLOADING variant returns true; ALREADY_DOWNLOADED
        // logs a warning and returns false; any other enum value throws UnexpectedEnumException.
        switch (responseType) {
            case STARTED: case ALREADY_DOWNLOADING: case ALREADY_DOWNLOADING_ITEMS:
                return true;
            case ALREADY_DOWNLOADED:
                LOGGER.warn("Had already downloaded " + rde);
                return false;
            default: throw new UnexpectedEnumException(responseType);
        }
    }

    /**
     * Returns the first library element, in library order, whose item paths include every path of
     * the custom element; extra paths are allowed. Example: custom paths {a, b} match an element
     * with {a, b, c} but not one with {a}. With no custom items the first library element matches.
     * With no match, an exception naming the element's role is thrown.
     */
    private ReferenceDataElement findBiomedicalReferenceDataElement(CustomReferenceDataElement element) throws CustomReferenceDataDownloadOnImportException {
        Collection<String> itemPathsInCustomDataElement = getPaths(element.getItems());

        ReferencePersistenceModelManager persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
        ReferenceDataElements referenceDataElementsLibrary = persistenceModelManager.getReferenceDataElementsLibrary();
        Collection<ReferenceDataElement> referenceDataElements = referenceDataElementsLibrary.getReferenceDataElements();
        for (ReferenceDataElement rde : referenceDataElements) {
            Collection<String> itemPathsInRde = getPaths(rde.getItems());
            if (itemPathsInRde.containsAll(itemPathsInCustomDataElement)) {
                return rde;
            }
        }
        throw new CustomReferenceDataDownloadOnImportException("Could not find Biomedical element corresponding to " + element.getRole());
    }

    /**
     * Yields one path per item in item order; a single item whose URL is not a reference URL
     * aborts the whole call with an exception naming that item.
     */
    private static Collection<String> getPaths(Collection<ElementItem> items) throws CustomReferenceDataDownloadOnImportException {
        Collection<String> result = new ArrayList<>(items.size());
        for (ElementItem item : items) {
            String url = item.getUrl();
            if (!WorkflowReferencePersistenceFacade.isReferenceUrl(url)) {
                throw new CustomReferenceDataDownloadOnImportException("Unexpected url for item " + item.getName() + ": " + url);
            }
            String path = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(url);
            result.add(path);
        }
        return result;
    }

}
