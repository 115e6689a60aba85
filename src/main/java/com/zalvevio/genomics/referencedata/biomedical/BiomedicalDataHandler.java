package com.zalvevio.genomics.referencedata.biomedical;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.referencedata.ReferenceDataDialogEntryEvent;
import com.zalvevio.api.genomics.referencedata.ReferenceDataManagerSession;
import com.zalvevio.api.genomics.referencedata.ReferenceLocation;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.datatypes.references.ReferenceDataSet;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.biomedical.delete.ReferenceDataDeleteException;
import com.zalvevio.genomics.referencedata.biomedical.delete.ReferenceDataDeleteListener;
import com.zalvevio.genomics.referencedata.biomedical.delete.ReferenceDataDeleter;
import com.zalvevio.genomics.referencedata.biomedical.download.BiomedicalReferenceDataElementDownloadCallback;
import com.zalvevio.genomics.referencedata.biomedical.download.BiomedicalReferenceDataSetDownloadCallback;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadElementListener;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadFacade;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProvider;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProviderException;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadException;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadPossibleActions;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadRequest;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadResponse;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadStatus;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataElementDownloadStatusType;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadException;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadPossibleActions;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadRequest;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadResponse;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadStatus;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataSetDownloadStatusType;
import com.zalvevio.genomics.referencedata.biomedical.download.StaleDownloadedReferencesListener;
import com.zalvevio.genomics.referencedata.biomedical.download.async.ReferenceDataDownloadAsync;
import com.zalvevio.genomics.referencedata.biomedical.download.async.ReferenceDataDownloadAsyncCallback;
import com.zalvevio.genomics.referencedata.biomedical.mirror.BiomedicalReferenceDataMirrorException;
import com.zalvevio.genomics.referencedata.biomedical.mirror.BiomedicalReferenceDataMirrorFacade;
import com.zalvevio.genomics.referencedata.biomedical.mirror.BiomedicalReferenceDataMirrorListener;
import com.zalvevio.genomics.referencedata.biomedical.mirror.ReferenceDataElementMirrorRequest;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderCheck;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocationProvider;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsFacade;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsHolder;
import com.zalvevio.genomics.referencedata.util.ReferenceDataDialogEntryEventBuilder;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Biomedical data handler for the reference data manager. Handles: - Caching intermediate decisions. - Download /
 * mirror / delete operations: determining if they can be performed and actually performing them. - Listening to
 * changes in the data.
 * 
 */
public class BiomedicalDataHandler {
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, BiomedicalDataHandler.class);

    /**
     * Session attribute key that navigateFromSetToElement writes and popReturnToSetIfAny consumes.
     */
    private static final String RETURN_TO_SET_SESSION_ATTRIBUTE = "returnToSet";

    // Facades.
    private final ReferenceDataDownloadFacade downloadFacade = ReferenceDataDownloadFacade.getInstance();
    private final ReferenceDataDownloadAsync downloadAsync = ReferenceDataDownloadAsync.getInstance();
    private final ReferenceDataDeleter deleter = ReferenceDataDeleter.getInstance();
    private final BiomedicalReferenceDataMirrorFacade mirrorFacade = BiomedicalReferenceDataMirrorFacade.getInstance();
    private final ReferenceDataDownloadedReferencesProvider downloadedReferencesProvider = ReferenceDataDownloadedReferencesProvider
            .getInstance();

    // Other internals.
    private final ReferenceDataManagerSession session;

    // Listeners.
    private final BiomedicalDataHandlerDownloadElementListener downloadElementListener = new BiomedicalDataHandlerDownloadElementListener();
    private final BiomedicalDataHandlerDeleteElementListener deleteElementListener = new BiomedicalDataHandlerDeleteElementListener();
    private final BiomedicalStaleDownloadedReferencesListener staleDownloadedReferencesListener = new BiomedicalStaleDownloadedReferencesListener();
    private final BiomedicalDataHandlerMirrorListener mirrorListener = new BiomedicalDataHandlerMirrorListener();

    // The set (& element) entries registered.
    private final Map<BiomedicalReferenceDataSetKey, BiomedicalReferenceDataSetEntry> keyToSetEntry = new HashMap<BiomedicalReferenceDataSetKey, BiomedicalReferenceDataSetEntry>();
    private final Map<BiomedicalReferenceDataElementKey, BiomedicalReferenceDataElementEntry> keyToElementEntry = new HashMap<BiomedicalReferenceDataElementKey, BiomedicalReferenceDataElementEntry>();

    // Handler listeners.
    private final Collection<BiomedicalDataHandlerListener> listeners = new ArrayList<BiomedicalDataHandlerListener>();

    // Caches.
    private final Map<ReferenceDataLocation, Map<BiomedicalReferenceDataElementKey, Integer>> locationToDownloadedElementFileCounts = new HashMap<ReferenceDataLocation, Map<BiomedicalReferenceDataElementKey, Integer>>();
    /**
     * Cached element statuses, per location and key. They are cleared completely whenever any
     * element changes.
     */
    private final Map<ReferenceDataLocation, Map<BiomedicalReferenceDataElementKey, DownloadStatus>> locationToElementDownloadStatus = new HashMap<ReferenceDataLocation, Map<BiomedicalReferenceDataElementKey, DownloadStatus>>();
    private final Map<ReferenceDataLocation, Map<BiomedicalReferenceDataSetKey, DownloadStatus>> locationToSetDownloadStatus = new HashMap<ReferenceDataLocation, Map<BiomedicalReferenceDataSetKey, DownloadStatus>>();

    // Requesting download.
    private final Map<ReferenceDataLocation, Set<BiomedicalReferenceDataSetKey>> locationToSetsRequestingDownload = new HashMap<ReferenceDataLocation, Set<BiomedicalReferenceDataSetKey>>();
    /**
     * Keys stay here from the moment a download is requested until the async start response or
     * failure arrives. While present they force the status REQUESTING_DOWNLOAD.
     */
    private final Map<ReferenceDataLocation, Set<BiomedicalReferenceDataElementKey>> locationToElementsRequestingDownload = new HashMap<ReferenceDataLocation, Set<BiomedicalReferenceDataElementKey>>();

    public BiomedicalDataHandler(ReferenceDataManagerSession session, WorkbenchManager workbenchManager) {
        super();

        // The session supplies the current location, the navigation targets and the return-to-set
        // attribute.
        this.session = session;

        // Preload download counts.
        Collection<ReferenceLocation> referenceLocations = session.getAvailableReferenceLocations();
        // File counts for every available location are loaded up front, so that later status
        // queries at any location, including the mirror source, do not have to load them first.
        for (ReferenceLocation rl : referenceLocations) {
            // Get reference data location.
            ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(rl);

            // Get counts.
            getDownloadedElementFileCounts(rdl);
        }
    }

    /**
     * Registers a set entry.
     * 
     * @param setEntry
     *            the set entry to register.
     */
    public void registerSetEntry(BiomedicalReferenceDataSetEntry setEntry) {
        // Get set.
        ReferenceDataSet referenceDataSet = setEntry.getReferenceDataSet();

        // Get key.
        BiomedicalReferenceDataSetKey key = new BiomedicalReferenceDataSetKey(referenceDataSet);

        // Store.
        keyToSetEntry.put(key, setEntry);
    }

    /**
     * Registers an element entry.
     * 
     * @param elementEntry
     *            the element entry to register.
     */
    public void registerElementEntry(BiomedicalReferenceDataElementEntry elementEntry) {
        // Get element.
        ReferenceDataElement referenceDataElement = elementEntry.getReferenceDataElement();

        // Get key.
        BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(referenceDataElement);

        // Store
        keyToElementEntry.put(key, elementEntry);
    }

    /**
     * Navigates from a set to an element. Stored in order to later call popReturnToSetIfAny().
     * 
     * @param set
     *            the set.
     * @param rde
     *            the child element to navigate to.
     */
    public void navigateFromSetToElement(ReferenceDataSet set, ReferenceDataElement rde) {
        // Store return-to-value.
        session.put(RETURN_TO_SET_SESSION_ATTRIBUTE, set);

        // Navigate to element.
        navigateToElement(rde);
    }

    /**
     * Navigates to an element.
     * 
     * @param rde
     *            the element to navigate to.
     */
    public void navigateToElement(ReferenceDataElement rde) {
        // Get element entry.
        BiomedicalReferenceDataElementKey elementKey = new BiomedicalReferenceDataElementKey(rde);
        // Only registered entries can be navigated to. An unregistered element is logged and
        // ignored.
        BiomedicalReferenceDataElementEntry elementEntry = keyToElementEntry.get(elementKey);

        if (elementEntry != null) {
            // Navigate to it.
            session.navigateTo(elementEntry);
        } else {
            LOGGER.warn("No element entry for " + elementKey);
        }
    }

    /**
     * Navigates to a set.
     * 
     * @param set
     *            the set to navigate to.
     */
    public void navigateToSet(ReferenceDataSet set) {
        // Get set-entry.
        BiomedicalReferenceDataSetKey setKey = new BiomedicalReferenceDataSetKey(set);
        // Only registered entries can be navigated to. An unregistered set is logged and ignored.
        BiomedicalReferenceDataSetEntry setEntry = keyToSetEntry.get(setKey);

        // Navigate to it.
        if (setEntry != null) {
            session.navigateTo(setEntry);
        } else {
            LOGGER.warn("No set-entry for " + setKey);
        }
    }

    /**
     * Gets and removes the return-to-set-reference, if any.
     */
    public ReferenceDataSet popReturnToSetIfAny() {
        // Get.
        ReferenceDataSet set = (ReferenceDataSet) session.get(RETURN_TO_SET_SESSION_ATTRIBUTE);

        // Found?
        if (set != null) {
            // Remove.
            session.remove(RETURN_TO_SET_SESSION_ATTRIBUTE);

            // Return.
            return set;
        } else {
            // None.
            return null;
        }
    }

    /**
     * Adds a handler listener.
     * 
     * @param listener
     *            the listener to add.
     */
    public void addListener(BiomedicalDataHandlerListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a handler listener.
     * 
     * @param listener
     *            the listener to remove.
     */
    public void removeListener(BiomedicalDataHandlerListener listener) {
        listeners.remove(listener);
    }

    // #region Element.

    /**
     * Gets the download status for an element.
     * 
     * @param element
     *            the element to get the download status for.
     */
    public DownloadStatus getDownloadStatus(ReferenceDataElement element) {
        // The status is taken at the session's current location at the time of the call.
        ReferenceDataLocation rdl = getReferenceDataLocation();
        return getDownloadStatus(element, rdl);
    }

    /**
     * Gets the download status for an element for a given reference location.
     * 
     * @param element
     *            the element to get the download status for.
     * @param rdl
     *            the reference data location to get the download status at.
     */
    private DownloadStatus getDownloadStatus(ReferenceDataElement element, ReferenceDataLocation rdl) {
        // Get cache.
        Map<BiomedicalReferenceDataElementKey, DownloadStatus> cacheMap = locationToElementDownloadStatus.get(rdl);

        // Create cache map?
        if (cacheMap == null) {
            cacheMap = new HashMap<BiomedicalReferenceDataElementKey, DownloadStatus>();
            locationToElementDownloadStatus.put(rdl, cacheMap);
        }

        // Get from cache.
        BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(element);
        // determineDownloadStatus always returns a non-null constant, so a null here always means
        // "not yet cached".
        DownloadStatus cached = cacheMap.get(key);
        if (cached != null) {
            return cached;
        }

        // Determine.
        DownloadStatus result = determineDownloadStatus(element, rdl);

        // Remember.
        cacheMap.put(key, result);

        // Return.
        return result;
    }

    /**
     * Determines the download status for an element with the given reference data location.
     * 
     * @param element
     *            the element to determine the download status for.
     * @param rdl
     *            the reference data location with which to use in determining the download status of the element.
     */
    private DownloadStatus determineDownloadStatus(ReferenceDataElement element, ReferenceDataLocation rdl) {
        // Already requesting download?
        if (isRequestingDownload(element, rdl)) {
            // Return.
            return DownloadStatus.REQUESTING_DOWNLOAD;
        }

        // Mirrored?
        ReferenceDataElementMirrorRequest mirrorRequest = createMirrorRequest(element);
        if (mirrorFacade.isCurrentlyMirroring(mirrorRequest)) {
            return DownloadStatus.MIRRORING;
        }

        // ElementFileCounts.
        Map<BiomedicalReferenceDataElementKey, Integer> countMap = getDownloadedElementFileCounts(rdl);
        BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(element);
        Integer count = countMap.get(key);

        // A missing count means the element has no downloaded files recorded at this location. The
        // checks run in this order: requesting download, then mirroring, then file counts, so a
        // pending request or a running mirror hides the on-disk state.
        if (count == null) {
            // No-longer available?
            if ("NOT_AVAILABLE".equals(element.getType())) {
                // Return.
                return DownloadStatus.NO_LONGER_AVAILABLE;
            }

            // May be in progress of being downloaded?
            try {
                // Get.
                ReferenceDataElementDownloadStatus downloadElementStatus = getElementDownloadStatusOrNull(element);

                // Found?
                if (downloadElementStatus != null) {
                    // Get status type.
                    ReferenceDataElementDownloadStatusType statusType = downloadElementStatus.getStatusType();

                    // Active?
                    if (statusType.isActive()) {
                        // Return.
                        return DownloadStatus.DOWNLOADING;
                    } else {
                        // It might still be 'new' - better safe... Return.
                        return DownloadStatus.NEW;
                    }
                } else {
                    // Return.
                    return DownloadStatus.NEW;
                }
            } catch (BiomedicalDataHandlerException e) {
                // Return.
                return DownloadStatus.FAILED_TO_GET;
            }
        } else {
            // No-longer available?
            if ("NOT_AVAILABLE".equals(element.getType())) {
                // Return.
                return DownloadStatus.DOWNLOADED_BUT_NO_LONGER_AVAILABLE;
            }
        }

        // Consistent?
        int itemCount = element.getItems().size();
        // This is reached only with a non-null count. The item count of the element is compared
        // with the number of downloaded files to tell a full download from an incomplete one.
        if (BiomedicalReferenceDataCommons.isReferenceDataElementConsistent(itemCount, count)) {
            // Yay. Full download!
            return DownloadStatus.DOWNLOADED;
        } else {
            // Inconsistent.
            return DownloadStatus.INCONSISTENT;
        }
    }

    // #region CancelElement

    /**
     * Whether the possible action exists.
     * 
     * @param element
     *            the element to query for.
     */
    public boolean canCancelElementDownload(ReferenceDataElement element) {
        // A missing token and a failed status query both yield UNKNOWN, and the possible-actions
        // rules decide from that.
        ReferenceDataElementDownloadStatusType statusType = getElementDownloadStatusTypeOrUnknown(element);
        return ReferenceDataElementDownloadPossibleActions.canCancel(statusType);
    }

    /**
     * Cancels the possible action for the element.
     * 
     * @param element
     *            the element to perform the action for.
     */
    public void cancelElementDownload(ReferenceDataElement element,
            BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get token.
        String token = getTokenForDownloadingElement(element);

        // Found?
        if (token != null) {
            // Perform action.
            downloadAsync.cancelElement(token, new IgnoreResultAsyncCallback<>(exceptionCallback));
        }
    }

    // #region SuspendElement

    /**
     * Whether the possible action exists.
     * 
     * @param element
     *            the element to query for.
     */
    public boolean canSuspendElementDownload(ReferenceDataElement element) {
        ReferenceDataElementDownloadStatusType statusType = getElementDownloadStatusTypeOrUnknown(element);
        return ReferenceDataElementDownloadPossibleActions.canSuspend(statusType);
    }

    /**
     * Suspends the possible action for the element.
     * 
     * @param element
     *            the element to perform the action for.
     */
    public void suspendElementDownload(ReferenceDataElement element,
            BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get token.
        String token = getTokenForDownloadingElement(element);

        // Found?
        if (token != null) {
            // Perform action.
            downloadAsync.suspendElement(token, new IgnoreResultAsyncCallback<>(exceptionCallback));
        }
    }

    // #region ResumeElement

    /**
     * Whether the possible action exists.
     * 
     * @param element
     *            the element to query for.
     */
    public boolean canResumeElementDownload(ReferenceDataElement element) {
        ReferenceDataElementDownloadStatusType statusType = getElementDownloadStatusTypeOrUnknown(element);
        return ReferenceDataElementDownloadPossibleActions.canResume(statusType);
    }

    /**
     * Resume the possible action for the element.
     * 
     * @param element
     *            the element to perform the action for.
     */
    public void resumeElementDownload(ReferenceDataElement element,
            BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get token.
        String token = getTokenForDownloadingElement(element);

        // Found?
        if (token != null) {
            // Perform action.
            downloadAsync.resumeElement(token, new IgnoreResultAsyncCallback<>(exceptionCallback));
        }
    }

    // #region RetryElement

    /**
     * Whether the possible action exists.
     * 
     * @param element
     *            the element to query for.
     */
    public boolean canRetryElementDownload(ReferenceDataElement element) {
        ReferenceDataElementDownloadStatusType statusType = getElementDownloadStatusTypeOrUnknown(element);
        return ReferenceDataElementDownloadPossibleActions.canRetry(statusType);
    }

    /**
     * Retry the possible action for the element.
     * 
     * @param element
     *            the element to perform the action for.
     */
    public void retryElementDownload(ReferenceDataElement element,
            BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get token.
        String token = getTokenForDownloadingElement(element);

        // Found?
        if (token != null) {
            // Perform action.
            downloadAsync.retryElement(token, new IgnoreResultAsyncCallback<>(exceptionCallback));
        }
    }

    // #region Utility.

    /**
     * Gets the element download status type for the element.
     * 
     * @param element
     *            the element to get the download status type for.
     */
    private ReferenceDataElementDownloadStatusType getElementDownloadStatusTypeOrUnknown(ReferenceDataElement element) {
        ReferenceDataElementDownloadStatus status;
        // A query failure is turned into UNKNOWN rather than passed on.
        try {
            status = getElementDownloadStatusOrNull(element);
        } catch (BiomedicalDataHandlerException e) {
            // Return.
            return ReferenceDataElementDownloadStatusType.UNKNOWN;
        }
        if (status != null) {
            // Return.
            return status.getStatusType();
        } else {
            // Return.
            return ReferenceDataElementDownloadStatusType.UNKNOWN;
        }
    }

    /**
     * Gets the download element status for the element.
     * 
     * @param element
     *            the element to get the download element status for.
     */
    public ReferenceDataElementDownloadStatus getElementDownloadStatusOrNull(ReferenceDataElement element)
            throws BiomedicalDataHandlerException {
        // Get token.
        String token = getTokenForDownloadingElement(element);

        // Found?
        if (token != null) {
            try {
                // Query.
                ReferenceDataElementDownloadStatus downloadElementStatus = downloadFacade
                        .queryDownloadElementStatus(token);

                // Return.
                return downloadElementStatus;
            } catch (ReferenceDataElementDownloadException e) {
                throw new BiomedicalDataHandlerException("Failed to query for status for " + token, e);
            }
        } else {
            // No token means no download is known at the current location for this element. This
            // is not an error.
            return null;
        }
    }

    /**
     * Gets the token for downloading an element.
     * 
     * @param element
     *            the element to get the token for.
     */
    private String getTokenForDownloadingElement(ReferenceDataElement element) {
        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        // Get token.
        return downloadFacade.getTokenForDownloadingElement(element, rdl);
    }

    // #endregion

    // #region Set.

    /**
     * Gets whether the set is partially non-downloaded.
     * 
     * @param referenceDataSet
     *            the reference set in question.
     */
    public boolean isPartiallyNotDownloaded(ReferenceDataSet referenceDataSet) {
        Collection<ReferenceDataElement> referenceDatas = referenceDataSet.getReferenceData();
        for (ReferenceDataElement each : referenceDatas) {
            DownloadStatus elementDownloadStatus = getDownloadStatus(each);
            // Any single NEW element is enough. A set with no elements gives false.
            if (DownloadStatus.NEW == elementDownloadStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets whether the set is partially downloaded.
     * 
     * @param referenceDataSet
     *            the reference set in question.
     */
    public boolean isPartiallyDownloaded(ReferenceDataSet referenceDataSet) {
        Collection<ReferenceDataElement> referenceDatas = referenceDataSet.getReferenceData();
        for (ReferenceDataElement each : referenceDatas) {
            DownloadStatus elementDownloadStatus = getDownloadStatus(each);
            // Inconsistent elements count as partly present. A set with no elements gives false.
            if (DownloadStatus.DOWNLOADED == elementDownloadStatus
                    || DownloadStatus.INCONSISTENT == elementDownloadStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the download status for a set.
     * 
     * @param set
     *            the set to get the download status for.
     */
    public DownloadStatus getDownloadStatus(ReferenceDataSet set) {
        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        // Get cache.
        Map<BiomedicalReferenceDataSetKey, DownloadStatus> cacheMap = locationToSetDownloadStatus.get(rdl);
        if (cacheMap == null) {
            cacheMap = new HashMap<BiomedicalReferenceDataSetKey, DownloadStatus>();
            locationToSetDownloadStatus.put(rdl, cacheMap);
        }

        // Get from cache.
        BiomedicalReferenceDataSetKey key = new BiomedicalReferenceDataSetKey(set);
        DownloadStatus cached = cacheMap.get(key);
        if (cached != null) {
            return cached;
        }

        // Determine.
        DownloadStatus result = determineDownloadStatus(set, rdl);

        // Remember.
        cacheMap.put(key, result);

        // Return.
        return result;
    }

    /**
     * Determines the download status for a set at the given reference data location.
     * 
     * @param set
     *            the set to determine the download status for.
     * @param rdl
     *            the reference data location with which to determine the download status.
     */
    private DownloadStatus determineDownloadStatus(ReferenceDataSet set, ReferenceDataLocation rdl) {
        // Set already requesting download?
        if (isRequestingDownload(set, rdl)) {
            // Return.
            return DownloadStatus.REQUESTING_DOWNLOAD;
        }

        // Active data-set-status?
        ReferenceDataSetDownloadStatusType dlStatus = getDataSetDownloadStatusTypeOrUnknown(set);
        // An active set-level download overrides whatever the individual elements report. A failed
        // status query yields UNKNOWN here.
        if (dlStatus.isActive()) {
            return DownloadStatus.DOWNLOADING;
        }

        // A set with no elements leaves elementStatuses empty and ends as INCONSISTENT.
        Collection<ReferenceDataElement> referenceDatas = set.getReferenceData();

        // Get element statuses.
        Set<DownloadStatus> elementStatuses = new HashSet<>();
        for (ReferenceDataElement rde : referenceDatas) {
            DownloadStatus elementStatus = getDownloadStatus(rde);
            elementStatuses.add(elementStatus);
        }

        /*
         * Downloading: if any is downloading. New: if any is new. Inconsistent: if any is inconsistent. Downloaded: if
         * all are downloaded. Requesting-Download: if all are requesting download. Inconsistent: otherwise.
         */

        if (elementStatuses.contains(DownloadStatus.DOWNLOADING)) {
            return DownloadStatus.DOWNLOADING;
        }

        if (elementStatuses.contains(DownloadStatus.NEW)) {
            return DownloadStatus.NEW;
        }

        if (elementStatuses.contains(DownloadStatus.INCONSISTENT)) {
            return DownloadStatus.INCONSISTENT;
        }

        // size() == 1 means every element shares this one status. A mix such as {DOWNLOADED,
        // REQUESTING_DOWNLOAD} does not match either this check or the next.
        if (elementStatuses.size() == 1 && elementStatuses.contains(DownloadStatus.DOWNLOADED)) {
            return DownloadStatus.DOWNLOADED;
        }

        if (elementStatuses.size() == 1 && elementStatuses.contains(DownloadStatus.REQUESTING_DOWNLOAD)) {
            return DownloadStatus.REQUESTING_DOWNLOAD;
        }

        return DownloadStatus.INCONSISTENT;
    }

    // #region CancelDataSet

    /**
     * Whether the possible action exists.
     * 
     * @param dataSet
     *            the data set to query for.
     */
    public boolean canCancelDataSetDownload(ReferenceDataSet dataSet) {
        ReferenceDataSetDownloadStatusType statusType = getDataSetDownloadStatusTypeOrUnknown(dataSet);
        return ReferenceDataSetDownloadPossibleActions.canCancel(statusType);
    }

    /**
     * Cancels the possible action for the data set.
     * 
     * @param dataSet
     *            the data set to perform the action for.
     */
    public void cancelDataSetDownload(ReferenceDataSet dataSet,
            BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get token.
        String token = getTokenForDownloadingDataSet(dataSet);

        // Found?
        if (token != null) {
            // Perform action.
            downloadAsync.cancelSet(token, new IgnoreResultAsyncCallback<>(exceptionCallback));
        }
    }

    // #region SuspendDataSet

    /**
     * Whether the possible action exists.
     * 
     * @param dataSet
     *            the data set to query for.
     */
    public boolean canSuspendDataSetDownload(ReferenceDataSet dataSet) {
        ReferenceDataSetDownloadStatusType statusType = getDataSetDownloadStatusTypeOrUnknown(dataSet);
        return ReferenceDataSetDownloadPossibleActions.canSuspend(statusType);
    }

    /**
     * Suspends the possible action for the data set.
     * 
     * @param dataSet
     *            the data set to perform the action for.
     */
    public void suspendDataSetDownload(ReferenceDataSet dataSet,
            BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get token.
        String token = getTokenForDownloadingDataSet(dataSet);

        // Found?
        if (token != null) {
            // Perform action.
            downloadAsync.suspendSet(token, new IgnoreResultAsyncCallback<>(exceptionCallback));
        }
    }

    // #region ResumeDataSet

    /**
     * Whether the possible action exists.
     * 
     * @param dataSet
     *            the data set to query for.
     */
    public boolean canResumeDataSetDownload(ReferenceDataSet dataSet) {
        ReferenceDataSetDownloadStatusType statusType = getDataSetDownloadStatusTypeOrUnknown(dataSet);
        return ReferenceDataSetDownloadPossibleActions.canResume(statusType);
    }

    /**
     * Resumes the possible action for the data set.
     * 
     * @param dataSet
     *            the data set to perform the action for.
     */
    public void resumeDataSetDownload(ReferenceDataSet dataSet,
            BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get token.
        String token = getTokenForDownloadingDataSet(dataSet);

        // Found?
        if (token != null) {
            // Perform action.
            downloadAsync.resumeSet(token, new IgnoreResultAsyncCallback<>(exceptionCallback));
        }
    }

    // #region RetryDataSet

    /**
     * Whether the possible action exists.
     * 
     * @param dataSet
     *            the data set to query for.
     */
    public boolean canRetryDataSetDownload(ReferenceDataSet dataSet) {
        ReferenceDataSetDownloadStatusType statusType = getDataSetDownloadStatusTypeOrUnknown(dataSet);
        return ReferenceDataSetDownloadPossibleActions.canRetry(statusType);
    }

    /**
     * Retries the possible action for the data set.
     * 
     * @param dataSet
     *            the data set to perform the action for.
     */
    public void retryDataSetDownload(ReferenceDataSet dataSet, BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get token.
        String token = getTokenForDownloadingDataSet(dataSet);

        // Found?
        if (token != null) {
            // Perform action.
            downloadAsync.retrySet(token, new IgnoreResultAsyncCallback<>(exceptionCallback));
        }
    }

    // #region Utility.

    /**
     * Gets the data set download status type for the data set.
     * 
     * @param dataSet
     *            the data set to get the download status type for.
     */
    private ReferenceDataSetDownloadStatusType getDataSetDownloadStatusTypeOrUnknown(ReferenceDataSet dataSet) {
        ReferenceDataSetDownloadStatus status;
        try {
            status = getDataSetDownloadStatusOrNull(dataSet);
        } catch (BiomedicalDataHandlerException e) {
            // Return.
            return ReferenceDataSetDownloadStatusType.UNKNOWN;
        }

        // Found?
        if (status != null) {
            // Return.
            return status.getStatusType();
        } else {
            // Return.
            return ReferenceDataSetDownloadStatusType.UNKNOWN;
        }
    }

    /**
     * Gets the download set status for a data set.
     * 
     * @param dataSet
     *            the data set to get the download status for.
     */
    public ReferenceDataSetDownloadStatus getDataSetDownloadStatusOrNull(ReferenceDataSet dataSet)
            throws BiomedicalDataHandlerException {
        // Get token.
        String token = getTokenForDownloadingDataSet(dataSet);

        // Found?
        if (token != null) {
            try {
                // Query.
                ReferenceDataSetDownloadStatus downloadSetStatus = downloadFacade.queryDownloadSetStatus(token);

                // Return.
                return downloadSetStatus;
            } catch (ReferenceDataSetDownloadException e) {
                throw new BiomedicalDataHandlerException("Failed to query for status for " + token, e);
            }
        } else {
            return null;
        }
    }

    /**
     * Gets the token for downloading a data set.
     * 
     * @param dataSet
     *            the data set to get the token for.
     */
    private String getTokenForDownloadingDataSet(ReferenceDataSet dataSet) {
        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        // Get token.
        return downloadFacade.getTokenForDownloadingSet(dataSet, rdl);
    }

    // #endregion

    // #endregion

    // #region Utility.

    /**
     * Gets the reference location.
     */
    public ReferenceLocation getReferenceLocation() {
        return session.getReferenceLocation();
    }

    /**
     * Gets the reference data location.
     */
    public ReferenceDataLocation getReferenceDataLocation() {
        ReferenceLocation referenceLocation = getReferenceLocation();
        return ReferenceLocationTranslator.translateToReferenceDataLocation(referenceLocation);
    }

    /**
     * Checks if can download for the reference location.
     */
    public String checkCanDownloadForLocation() {
        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        // Get downloader location.
        ReferenceDownloaderLocation downloaderLocation = ReferenceDownloaderLocationProvider
                .getPreferredDownloaderLocation(rdl);

        // Return canDownloadForLocationCheck.
        return ReferenceDownloaderCheck.checkCanDownloadForLocation(downloaderLocation);
    }

    /**
     * Gets the downloaded element file counts for a reference data location. Returns an empty non-null map if not
     * found.
     * 
     * @param rdl
     *            the reference data location to get file counts for.
     */
    private Map<BiomedicalReferenceDataElementKey, Integer> getDownloadedElementFileCounts(ReferenceDataLocation rdl) {
        // Cached?
        Map<BiomedicalReferenceDataElementKey, Integer> cached = locationToDownloadedElementFileCounts.get(rdl);
        // File counts are cached per location and are cleared only through invalidateCaches().
        if (cached != null) {
            // Return.
            return cached;
        }

        // Get downloaded references.
        DownloadedReferences downloadedReferences;
        try {
            downloadedReferences = downloadedReferencesProvider.getDownloadedReferences(rdl);
        } catch (ReferenceDataDownloadedReferencesProviderException e) {
            // Log warning.
            LOGGER.warn("Failed to get downloaded references for " + rdl, e);

            // Create cache entry.
            Map<BiomedicalReferenceDataElementKey, Integer> emptyMap = Collections.emptyMap();
            // A failed load is cached as an empty, immutable map. Every element at that location
            // then reads as not downloaded until the caches are invalidated, and the provider is
            // not asked again before that.
            locationToDownloadedElementFileCounts.put(rdl, emptyMap);

            // Return.
            return emptyMap;
        }

        // Create map.
        Map<BiomedicalReferenceDataElementKey, Integer> newMap = new HashMap<BiomedicalReferenceDataElementKey, Integer>();

        // Create counts-holder.
        DownloadedReferenceDataFileCountsHolder countsHolder = DownloadedReferenceDataFileCountsFacade
                .getCountsHolder(rdl, downloadedReferences);

        // Initialize.
        Collection<DownloadedReferenceData> referenceDatas = downloadedReferences.getReferenceDatas();
        for (DownloadedReferenceData each : referenceDatas) {
            BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(each);
            // Each downloaded reference data is keyed the same way as a ReferenceDataElement so
            // that the lookups in determineDownloadStatus match.
            Integer fileCount = countsHolder.getNumberOfFiles(each);
            newMap.put(key, fileCount);
        }

        // Put.
        locationToDownloadedElementFileCounts.put(rdl, newMap);

        // Return.
        return newMap;
    }

    // #region DeleteElement

    /**
     * Deletes an element.
     * 
     * @param element
     *            the element to delete.
     */
    public void deleteElement(ReferenceDataElement element, BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        try {
            // Delete.
            boolean deleted = deleter.deleteElement(element, rdl);

            // Delete failed?
            if (!deleted) {
                // Rely on a 'failed'-message.
                BiomedicalReferenceDataElementKey elementKey = new BiomedicalReferenceDataElementKey(element);
                // Nothing is fired on success here because the delete listener reports the change.
                // On failure the status is refreshed directly instead.
                handleElementStatusChanged(elementKey);
            }
        } catch (ReferenceDataDeleteException e) {
            // Fire failure.
            exceptionCallback.onFailure(new BiomedicalDataHandlerException(e));
        }
    }

    /**
     * Deletes a reference set and all its elements.
     * 
     * @param referenceDataSet
     *            the set to delete.
     */
    public void deleteSet(ReferenceDataSet referenceDataSet, BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get reference datas.
        Collection<ReferenceDataElement> elements = referenceDataSet.getReferenceData();
        // Each element is deleted on its own. A failure on one is reported and the remaining
        // elements are still attempted.
        for (ReferenceDataElement element : elements) {
            // Delete it.
            deleteElement(element, exceptionCallback);
        }
    }

    // #endregion

    // #endregion

    // #region DownloaderLocation

    /**
     * Gets whether the downloader location is available for the current location.
     * 
     * @param downloaderLocation
     *            the downloader location to check.
     */
    public boolean isDownloaderLocationAvailable(ReferenceDownloaderLocation downloaderLocation) {
        // Get current data location.
        ReferenceDataLocation dataLocation = getReferenceDataLocation();

        // Determine.
        ReferenceDownloaderLocation preferred = ReferenceDownloaderLocationProvider
                .getPreferredDownloaderLocation(dataLocation);
        // The two locations are compared by identity, not with equals().
        return downloaderLocation == preferred;
    }

    // #endregion

    // #region Download.

    /**
     * Begins to request for a download of a set for the given location.
     * 
     * @param rdl
     *            the reference data location to perform for.
     * @param setKey
     *            the key of the set to request for download.
     */
    private void beginRequestingDownload(ReferenceDataLocation rdl, BiomedicalReferenceDataSetKey setKey) {
        // Get set of keys.
        Set<BiomedicalReferenceDataSetKey> forLocation = locationToSetsRequestingDownload.get(rdl);
        if (forLocation == null) {
            forLocation = new HashSet<BiomedicalReferenceDataSetKey>();
            locationToSetsRequestingDownload.put(rdl, forLocation);
        }

        // Add.
        forLocation.add(setKey);
    }

    /**
     * Ends to request for a download of a set for the given location.
     * 
     * @param rdl
     *            the reference data location to perform for.
     * @param setKey
     *            the key of the set to request for download.
     */
    private void endRequestingDownload(ReferenceDataLocation rdl, BiomedicalReferenceDataSetKey setKey) {
        // Get set of keys.
        Set<BiomedicalReferenceDataSetKey> forLocation = locationToSetsRequestingDownload.get(rdl);

        // Remove.
        if (forLocation != null) {
            // The per-location set is kept even when it becomes empty. An empty set reads the same
            // as none.
            forLocation.remove(setKey);
        }
    }

    /**
     * Begins to request for download of elements for the given location.
     * 
     * @param rdl
     *            the reference data location to perform for.
     * @param elementKeys
     *            the keys of the elements to request for download.
     */
    private void beginRequestingDownloads(ReferenceDataLocation rdl,
            Collection<BiomedicalReferenceDataElementKey> elementKeys) {
        // Get set of keys.
        Set<BiomedicalReferenceDataElementKey> forLocation = locationToElementsRequestingDownload.get(rdl);
        if (forLocation == null) {
            forLocation = new HashSet<BiomedicalReferenceDataElementKey>();
            locationToElementsRequestingDownload.put(rdl, forLocation);
        }

        // Add.
        forLocation.addAll(elementKeys);
    }

    /**
     * Ends to request for download of elements for the given location.
     * 
     * @param rdl
     *            the reference data location to perform for.
     * @param elementKeys
     *            the keys of the elements to request for download.
     */
    private void endRequestingDownloads(ReferenceDataLocation rdl,
            Collection<BiomedicalReferenceDataElementKey> elementKeys) {
        // Get set of keys.
        Set<BiomedicalReferenceDataElementKey> forLocation = locationToElementsRequestingDownload.get(rdl);

        // Remove.
        if (forLocation != null) {
            // The per-location set is kept even when it becomes empty. An empty set reads the same
            // as none.
            forLocation.removeAll(elementKeys);
        }
    }

    /**
     * Gets whether the data set is awaiting download.
     * 
     * @param dataSet
     *            the data set which may be pending download.
     */
    public boolean isRequestingDownload(ReferenceDataSet dataSet) {
        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        // Get requesting download state.
        return isRequestingDownload(dataSet, rdl);
    }

    /**
     * Gets whether the data set is requesting download.
     * 
     * @param dataSet
     *            the data set which may be requesting download.
     * @param rdl
     *            the reference data location with which to query download for.
     */
    private boolean isRequestingDownload(ReferenceDataSet dataSet, ReferenceDataLocation rdl) {
        // Get set of keys.
        Set<BiomedicalReferenceDataSetKey> forLocation = locationToSetsRequestingDownload.get(rdl);
        // A location that has never had a request reads as not requesting.
        if (forLocation == null) {
            return false;
        }

        // Test.
        BiomedicalReferenceDataSetKey key = new BiomedicalReferenceDataSetKey(dataSet);
        return forLocation.contains(key);
    }

    /**
     * Gets whether the element is requesting download.
     * 
     * @param element
     *            the element which may be requesting download.
     */
    public boolean isRequestingDownload(ReferenceDataElement element) {
        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        // Get requesting download state.
        return isRequestingDownload(element, rdl);
    }

    /**
     * Gets whether the element is requesting download.
     * 
     * @param element
     *            the element which may be requesting download.
     * @param rdl
     *            the reference data location with which to query download for.
     */
    private boolean isRequestingDownload(ReferenceDataElement element, ReferenceDataLocation rdl) {
        // Get set of keys.
        Set<BiomedicalReferenceDataElementKey> forLocation = locationToElementsRequestingDownload.get(rdl);
        if (forLocation == null) {
            return false;
        }

        // Test.
        BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(element);
        return forLocation.contains(key);
    }

    /**
     * Downloads an element.
     * 
     * @param element
     *            the element to download.
     * @param downloaderLocation
     *            the downloader location to download from.
     * @param startDownloadCallback
     *            the start-download-callback.
     */
    public void downloadElement(ReferenceDataElement element, ReferenceDownloaderLocation downloaderLocation,
            BiomedicalDataHandlerStartDownloadCallback startDownloadCallback) {
        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        // Request for download.
        BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(element);
        // Marking the element before firing makes the freshly determined status
        // REQUESTING_DOWNLOAD until the async callback ends the request.
        beginRequestingDownloads(rdl, Collections.singleton(key));
        handleElementStatusChanged(key);

        // Create request.
        ReferenceDataElementDownloadRequest request = new ReferenceDataElementDownloadRequest(element, rdl,
                downloaderLocation);

        // Create callback.
        BiomedicalReferenceDataElementDownloadCallback callback = BiomedicalReferenceDataElementDownloadCallback.NULL_INSTANCE;
        // The location is captured now, so the request is ended at the location it was started
        // for.
        DownloadElementAsyncCallback asyncCallback = new DownloadElementAsyncCallback(element, rdl,
                startDownloadCallback);

        // Download.
        downloadAsync.downloadElement(request, callback, asyncCallback);
    }

    /**
     * Downloads a set.
     * 
     * @param referenceDataSet
     *            the set to download.
     * @param downloaderLocation
     *            the downloader location to download from.
     * @param startDownloadCallback
     *            the start-download-callback.
     */
    public void downloadSet(ReferenceDataSet referenceDataSet, ReferenceDownloaderLocation downloaderLocation,
            BiomedicalDataHandlerStartDownloadCallback startDownloadCallback) {
        // Find elements which will be affected by download.
        Collection<BiomedicalReferenceDataElementKey> affectedElementKeys = new ArrayList<BiomedicalReferenceDataElementKey>();
        Collection<ReferenceDataElement> elements = referenceDataSet.getReferenceData();
        for (ReferenceDataElement element : elements) {
            // May download?
            DownloadStatus elementDownloadStatus = getDownloadStatus(element);
            // Every element that is not fully downloaded is marked as requesting, including
            // inconsistent, failed-to-query and no-longer-available ones.
            if (DownloadStatus.DOWNLOADED != elementDownloadStatus) {
                // Add.
                affectedElementKeys.add(new BiomedicalReferenceDataElementKey(element));
            }
        }

        // Get reference data location.
        ReferenceDataLocation rdl = getReferenceDataLocation();

        // Request for download.
        BiomedicalReferenceDataSetKey setKey = new BiomedicalReferenceDataSetKey(referenceDataSet);
        // Both the set and its elements are marked before the change is fired, so the
        // re-determined statuses come out as REQUESTING_DOWNLOAD. The set is reported only when at
        // least one element is affected.
        beginRequestingDownload(rdl, setKey);
        beginRequestingDownloads(rdl, affectedElementKeys);
        // A set whose elements are all downloaded has no affected keys, so no set entry is
        // reported.
        handleElementsStatusChanged(affectedElementKeys);

        // Create request.
        ReferenceDataSetDownloadRequest request = new ReferenceDataSetDownloadRequest(referenceDataSet, rdl,
                downloaderLocation);

        // Create callback.
        BiomedicalReferenceDataSetDownloadCallback callback = BiomedicalReferenceDataSetDownloadCallback.NULL_INSTANCE;
        // The callback keeps this exact key collection and this location, so ending the request
        // removes the same keys even if the session location changes in the meantime.
        DownloadSetAsyncCallback asyncCallback = new DownloadSetAsyncCallback(referenceDataSet, rdl,
                affectedElementKeys, startDownloadCallback);

        // Download.
        downloadAsync.downloadSet(request, callback, asyncCallback);
    }

    // #endregion

    // #region Mirror.

    /**
     * Gets whether an element can be mirrored.
     * 
     * @param element
     *            the element to mirror.
     */
    public boolean canMirrorElement(ReferenceDataElement element) {
        // Downloaded, in progress or no longer available?
        DownloadStatus downloadStatus = getDownloadStatus(element);
        // An element is not offered for mirroring when it is already present, in progress or
        // pending here, or when it is no longer offered.
        if (DownloadStatus.DOWNLOADED == downloadStatus || DownloadStatus.DOWNLOADING == downloadStatus
                || DownloadStatus.REQUESTING_DOWNLOAD == downloadStatus
                || DownloadStatus.NO_LONGER_AVAILABLE == downloadStatus
                || DownloadStatus.DOWNLOADED_BUT_NO_LONGER_AVAILABLE == downloadStatus) {
            // May not mirror.
            return false;
        }

        // Mirror target and source not both available?
        Collection<ReferenceLocation> availableLocations = session.getAvailableReferenceLocations();

        // Source available?
        ReferenceDataLocation source = getMirrorSource();
        // Both source and target must be among the locations the session currently offers.
        ReferenceLocation sourceTranslated = ReferenceLocationTranslator.translateToReferenceLocation(source);
        if (!availableLocations.contains(sourceTranslated)) {
            return false;
        }

        // Target available?
        ReferenceDataLocation target = getMirrorTarget();
        ReferenceLocation targetTranslated = ReferenceLocationTranslator.translateToReferenceLocation(target);
        if (!availableLocations.contains(targetTranslated)) {
            return false;
        }

        // Downloaded on source?
        DownloadStatus sourceDownloadStatus = getDownloadStatus(element, source);
        if (DownloadStatus.DOWNLOADED != sourceDownloadStatus) {
            return false;
        }

        return true;
    }

    /**
     * Mirrors an element.
     * 
     * @param element
     *            the element to mirror.
     */
    public void mirrorElement(ReferenceDataElement element, BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        try {
            // Perform mirror.
            doMirrorElement(element);
        } catch (BiomedicalDataHandlerException e) {
            // Handle exception.
            exceptionCallback.onFailure(e);
        }
    }

    /**
     * Mirrors an element - internal implementation.
     * 
     * @param element
     *            the element to mirror.
     */
    private void doMirrorElement(ReferenceDataElement element) throws BiomedicalDataHandlerException {
        // Mirror.
        ReferenceDataElementMirrorRequest request = createMirrorRequest(element);
        try {
            mirrorFacade.mirrorElement(request);
        } catch (BiomedicalReferenceDataMirrorException e) {
            throw new BiomedicalDataHandlerException(e);
        }

        // Handle.
        BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(element);
        // The status is refreshed after the mirror request so that a running mirror is reported as
        // MIRRORING.
        handleElementStatusChanged(key);
    }

    /**
     * Gets whether a set can be mirrored.
     * 
     * @param set
     *            the set to mirror.
     */
    public boolean canMirrorSet(ReferenceDataSet set) {
        // At least one can be mirrored?
        Collection<ReferenceDataElement> elements = set.getReferenceData();
        for (ReferenceDataElement element : elements) {
            // One mirrorable element is enough for the set to be offered for mirroring.
            if (canMirrorElement(element)) {
                // Return.
                return true;
            }
        }

        // None.
        return false;
    }

    /**
     * Mirrors a set.
     * 
     * @param set
     *            the set to mirror.
     */
    public void mirrorSet(ReferenceDataSet set, BiomedicalDataHandlerExceptionCallback exceptionCallback) {
        // Get elements.
        Collection<ReferenceDataElement> elements = set.getReferenceData();
        for (ReferenceDataElement element : elements) {
            // May mirror?
            if (canMirrorElement(element)) {
                // Mirror.
                try {
                    // Mirror.
                    doMirrorElement(element);
                } catch (BiomedicalDataHandlerException e) {
                    // Handle.
                    exceptionCallback.onFailure(e);

                    // Bail.
                    return;
                }
            }
        }
    }

    /**
     * Creates a mirror request.
     * 
     * @param element
     *            the element to create the mirror request for.
     * 
     * @return the create mirror request.
     */
    private ReferenceDataElementMirrorRequest createMirrorRequest(ReferenceDataElement element) {
        // Get source & target.
        ReferenceDataLocation source = getMirrorSource();
        ReferenceDataLocation target = getMirrorTarget();

        // Create mirror request.
        return new ReferenceDataElementMirrorRequest(source, target, element);
    }

    /**
     * Gets the mirror target.
     */
    private ReferenceDataLocation getMirrorTarget() {
        // The current location is always the mirror target.
        return getReferenceDataLocation();
    }

    /**
     * Gets whether mirror shall be offered.
     */
    public boolean isShowMirrorOption() {
        Collection<ReferenceLocation> available = session.getAvailableReferenceLocations();
        // Mirroring needs a second location to copy from, so it is offered only when more than one
        // location is available.
        return available.size() > 1;
    }

    /**
     * Gets the mirror source.
     */
    public ReferenceDataLocation getMirrorSource() {
        ReferenceDataLocation target = getReferenceDataLocation();
        // The source is always the opposite of the current location, and the target is the current
        // location itself.
        return ReferenceDataCommons.getOpposite(target);
    }

    // #endregion

    // #region Listening.

    /**
     * Begins to listen.
     */
    public void beginListening() {
        // Listen to downloads.
        downloadFacade.addDownloadElementListener(downloadElementListener);

        // Listen to deletion.
        deleter.addListener(deleteElementListener);

        // Listen to outdating of downloaded references.
        downloadedReferencesProvider.addStaleListener(staleDownloadedReferencesListener);

        // Mirror...
        mirrorFacade.addListener(mirrorListener);
    }

    /**
     * Stops to listen.
     */
    public void stopListening() {
        // Mirror...
        mirrorFacade.removeListener(mirrorListener);

        // Undo outdating of downloaded references.
        downloadedReferencesProvider.removeStaleListener(staleDownloadedReferencesListener);

        // Undo listen to deletion.
        deleter.removeListener(deleteElementListener);

        // Undo listen to downloads.
        downloadFacade.removeDownloadElementListener(downloadElementListener);
    }

    /**
     * Invalidates all caches.
     */
    private void invalidateCaches() {
        // Clear.
        locationToDownloadedElementFileCounts.clear();
        locationToElementDownloadStatus.clear();
        locationToSetDownloadStatus.clear();
    }

    /**
     * Invalidates caches for the keys and fires changes to related entries.
     * 
     * @param keys
     *            the element keys that have changed.
     */
    private void handleElementsStatusChanged(Collection<BiomedicalReferenceDataElementKey> keys) {
        // Invalidate caches.
        invalidateCaches();

        ReferenceDataDialogEntryEventBuilder eventBuilder = new ReferenceDataDialogEntryEventBuilder();
        // Handle for elements.
        for (BiomedicalReferenceDataElementKey key : keys) {
            // Find entry.
            BiomedicalReferenceDataElementEntry rdeEntry = keyToElementEntry.get(key);
            // Every key passed in must have a registered element entry. Otherwise this throws
            // after the caches have already been cleared and before any listener or entry event
            // runs, so keys from other sources must only refer to registered elements.
            if (rdeEntry == null) {
                // Report error.
                throw new ModelInconsistencyException("No element for " + key);
            }
            ReferenceDataElement element = rdeEntry.getReferenceDataElement();

            // Get element again with new status.
            element = rdeEntry.getReferenceDataElement();

            // Fire.
            for (BiomedicalDataHandlerListener listener : listeners) {
                listener.onElementStatusChanged(element);
            }

            // Fire changed for entry.
            eventBuilder.addEntryChanged(rdeEntry);
        }

        // Fire changed for relevant set-entries.
        for (Map.Entry<BiomedicalReferenceDataSetKey, BiomedicalReferenceDataSetEntry> entry : keyToSetEntry.entrySet()) {
            BiomedicalReferenceDataSetEntry setEntry = entry.getValue();

            // Get set.
            ReferenceDataSet rds = setEntry.getReferenceDataSet();

            // Relevant?
            boolean rdsAffected = false;
            Collection<ReferenceDataElement> elements = rds.getReferenceData();
            // A set entry is reported only when at least one of its elements is among the changed
            // keys. An empty key collection therefore reports no set, but an event is still fired
            // below.
            for (ReferenceDataElement each : elements) {
                BiomedicalReferenceDataElementKey thatKey = new BiomedicalReferenceDataElementKey(each);
                if (keys.contains(thatKey)) {
                    rdsAffected = true;
                    break;
                }
            }
            if (rdsAffected) {
                // Fire changed.
                eventBuilder.addEntryChanged(setEntry);
                for (BiomedicalDataHandlerListener listener : listeners) {
                    listener.onElementInSetStatusChanged(rds);
                }
            }
        }
        // All element and set entries changed by this call go out as one combined entry event.
        ReferenceDataDialogEntryEvent entryEvent = eventBuilder.finish();
        // The event is fired even when no entry was added to the builder.
        session.fireEntryEvent(entryEvent);
    }

    /**
     * Invalidates caches for the key and fires changes to related entries.
     * 
     * @param key
     *            the element key that changed.
     */
    private void handleElementStatusChanged(BiomedicalReferenceDataElementKey key) {
        // Invalidate caches and fire changes.
        handleElementsStatusChanged(Collections.singleton(key));
    }

    /**
     * Something for the element has changed.
     * 
     * @param element
     *            the element that something has changed for.
     */
    private void onSomethingChanged(ReferenceDataElement element) {
        BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(element);
        handleElementStatusChanged(key);
    }

    /**
     * Something for the element has changed and this is accompanied by a failure.
     * 
     * @param element
     *            the element that something has changed for.
     * @param message
     *            the failure message.
     * @param e
     *            the failure, may be null.
     */
    private void onSomethingChangedWithFailure(ReferenceDataElement element, String message, Exception e) {
        // Something changed.
        onSomethingChanged(element);

        // Relate failure.
        for (BiomedicalDataHandlerListener listener : listeners) {
            // Listeners receive the plain status change first and the failure afterwards.
            listener.onElementStatusChangedWithFailure(element, message, e);
        }
    }

    // #endregion

    // #region IgnoreResultAsyncCallback.

    /**
     * Ignore-result callback.
     * 
     * @param <R>
     *            the result type.
     * @param <E>
     *            the exception type.
     */
    private static class IgnoreResultAsyncCallback<R, E extends Exception> implements
            ReferenceDataDownloadAsyncCallback<R, E> {
        private final BiomedicalDataHandlerExceptionCallback exceptionCallback;

        public IgnoreResultAsyncCallback(
                BiomedicalDataHandlerExceptionCallback exceptionCallback) {
            super();
            this.exceptionCallback = exceptionCallback;
        }

        @Override
        public void onResult(R result) {
            // Ignore.
        }

        @Override
        public void onFailure(E exception) {
            // The result is dropped. Only failures reach the caller, wrapped in the handler's own
            // exception type.
            exceptionCallback.onFailure(new BiomedicalDataHandlerException(exception));
        }
    }

    // #endregion

    // #region DownloadElementAsyncCallback

    /**
     * Download element async callback.
     */
    private class DownloadElementAsyncCallback implements
            ReferenceDataDownloadAsyncCallback<ReferenceDataElementDownloadResponse, ReferenceDataElementDownloadException> {
        private final ReferenceDataElement element;
        private final ReferenceDataLocation rdl;
        private final BiomedicalDataHandlerStartDownloadCallback startDownloadCallback;

        public DownloadElementAsyncCallback(ReferenceDataElement element, ReferenceDataLocation rdl,
                BiomedicalDataHandlerStartDownloadCallback startDownloadCallback) {
            super();
            this.element = element;
            this.rdl = rdl;
            this.startDownloadCallback = startDownloadCallback;
        }

        @Override
        public void onResult(ReferenceDataElementDownloadResponse response) {
            // Get response type.
            ReferenceDataElementDownloadResponse.ReferenceDataElementDownloadResponseType responseType = response
                    .getType();

            LOGGER.debug("Starting download of element " + element + " - got " + responseType);

            // End to request for download - it may be downloading here or not.
            markEndRequestingDownloads();

            // Determine callback.
            switch (responseType) {
                // All three types mean a download is running for this element, so they share one
                // callback.
                case STARTED:
                    // Fall-through.
                case ALREADY_DOWNLOADING:
                    // Fall-through.
                case ALREADY_DOWNLOADING_ITEMS:
                    // Download in progress...
                    startDownloadCallback.onDownloadInProgress();
                    break;

                case ALREADY_DOWNLOADED:
                    // No download in progress.
                    startDownloadCallback.onNoDownloadInProgress();
                    break;

                // Response types not listed here invoke neither callback method.
                default:
                    break;
            }
        }

        @Override
        public void onFailure(ReferenceDataElementDownloadException exception) {
            // Handle initial failure that may arise.

            // End request and fail.
            markEndRequestingDownloads();
            startDownloadCallback.onFailure(new BiomedicalDataHandlerException(exception));
        }

        /**
         * Marks that the requesting downloads to element(s) have ended.
         */
        private void markEndRequestingDownloads() {
            // End request.
            BiomedicalReferenceDataElementKey key = new BiomedicalReferenceDataElementKey(element);
            endRequestingDownloads(rdl, Collections.singleton(key));
            handleElementStatusChanged(key);
        }
    }

    // #endregion

    // #region DownloadSetAsyncCallback.

    private class DownloadSetAsyncCallback
            implements

            ReferenceDataDownloadAsyncCallback<ReferenceDataSetDownloadResponse, ReferenceDataSetDownloadException> {
        private final ReferenceDataSet referenceDataSet;
        private final ReferenceDataLocation rdl;
        private final Collection<BiomedicalReferenceDataElementKey> affectedElementKeys;
        private final BiomedicalDataHandlerStartDownloadCallback startDownloadCallback;

        public DownloadSetAsyncCallback(ReferenceDataSet referenceDataSet, ReferenceDataLocation rdl,
                Collection<BiomedicalReferenceDataElementKey> affectedElementKeys,
                BiomedicalDataHandlerStartDownloadCallback setCallback) {
            super();
            this.referenceDataSet = referenceDataSet;
            this.rdl = rdl;
            this.affectedElementKeys = affectedElementKeys;
            this.startDownloadCallback = setCallback;
        }

        @Override
        public void onResult(ReferenceDataSetDownloadResponse response) {
            // Get response type.
            ReferenceDataSetDownloadResponse.ReferenceDataSetDownloadResponseType responseType = response.getType();

            LOGGER.debug("Starting download of set " + referenceDataSet + " - got " + responseType);

            // End to request for download - it may be downloading here.
            markEndRequestingDownloads();

            // Determine callback.
            switch (responseType) {
                // Both types mean a download of the set is running, so they share one callback.
                case STARTED:
                    // Fall-through.
                case ALREADY_DOWNLOADING:
                    // Download in progress...
                    startDownloadCallback.onDownloadInProgress();
                    break;

                case ALREADY_DOWNLOADED:
                    // No download in progress.
                    startDownloadCallback.onNoDownloadInProgress();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailure(ReferenceDataSetDownloadException exception) {
            // End to request for download - it may be downloading here.
            markEndRequestingDownloads();
            startDownloadCallback.onFailure(new BiomedicalDataHandlerException(exception));
        }

        /**
         * Marks that the requesting downloads to set(s) have ended.
         */
        private void markEndRequestingDownloads() {
            // End request.
            BiomedicalReferenceDataSetKey setKey = new BiomedicalReferenceDataSetKey(referenceDataSet);
            // Both the set key and the element keys must be removed. A set key left in place would
            // keep the whole set at REQUESTING_DOWNLOAD.
            endRequestingDownload(rdl, setKey);
            endRequestingDownloads(rdl, affectedElementKeys);
            handleElementsStatusChanged(affectedElementKeys);
        }
    }

    // #endregion

    // #region BiomedicalDataHandlerDownloadElementListener.

    /**
     * Download listener.
     */
    private class BiomedicalDataHandlerDownloadElementListener implements ReferenceDataDownloadElementListener {
        @Override
        public void onReferenceDataElementDownloaded(ReferenceDataElement element, ReferenceDataLocation location) {
            // The location argument is not used, because handling the change clears the caches of
            // every location.
            onSomethingChanged(element);
        }

        @Override
        public void onReferenceDataElementDownloadFailed(ReferenceDataElement element, ReferenceDataLocation location,
                String message, Exception e) {
            onSomethingChangedWithFailure(element, message, e);
        }

        @Override
        public void onReferenceDataElementDownloadSuspended(ReferenceDataElement element,
                ReferenceDataLocation location) {
            onSomethingChanged(element);
        }

        @Override
        public void onReferenceDataElementDownloadResumed(ReferenceDataElement element, ReferenceDataLocation location) {
            onSomethingChanged(element);
        }

        @Override
        public void onReferenceDataElementDownloadRetry(ReferenceDataElement element, ReferenceDataLocation location) {
            onSomethingChanged(element);
        }

        @Override
        public void onReferenceDataElementDownloadCancelled(ReferenceDataElement element,
                ReferenceDataLocation location) {
            onSomethingChanged(element);
        }

    }

    // #endregion

    // #region BiomedicalDataHandlerDeleteElementListener.

    /**
     * Element deletion listener.
     */
    private class BiomedicalDataHandlerDeleteElementListener implements ReferenceDataDeleteListener {
        @Override
        public void onDeletedElement(ReferenceDataElement element, ReferenceDataLocation location) {
            onSomethingChanged(element);
        }
    }

    // #endregion

    // #region BiomedicalDataHandlerMirrorListener.

    /**
     * Mirror listener.
     */
    private class BiomedicalDataHandlerMirrorListener implements BiomedicalReferenceDataMirrorListener {
        @Override
        public void onMirroredElement(ReferenceDataElement element, ReferenceDataLocation target) {
            onSomethingChanged(element);
        }

        @Override
        public void onMirrorElementFailed(ReferenceDataElement element, ReferenceDataLocation target, String message,
                Exception e) {
            onSomethingChangedWithFailure(element, message, e);
        }

        @Override
        public void onMirrorElementCancelled(ReferenceDataElement element, ReferenceDataLocation target) {
            onSomethingChanged(element);
        }
    }

    // #endregion

    // #region BiomedicalStaleDownloadedReferencesListener.

    /**
     * Stale downloaded references listener.
     */
    private class BiomedicalStaleDownloadedReferencesListener implements StaleDownloadedReferencesListener {
        @Override
        public void onStaleDownloadedReferences(ReferenceDataLocation rdl) {
            // Get cached.
            Map<BiomedicalReferenceDataElementKey, Integer> oldCached = locationToDownloadedElementFileCounts.get(rdl);

            // Invalidate caches.
            invalidateCaches();

            // Get cached again.
            Map<BiomedicalReferenceDataElementKey, Integer> newCached = getDownloadedElementFileCounts(rdl);

            // Get element keys that are modified.
            Collection<BiomedicalReferenceDataElementKey> modifiedForKeys;
            // The previous counts are compared with the reloaded ones so that only elements whose
            // file count changed, appeared or disappeared get events. When there was no previous
            // map for this location, or it was empty (also the case after a failed load), every
            // key in the new map counts as modified. For example, old {A=3, B=2} and new {A=3,
            // B=4, C=1} give B and C, and a key D present only in the old map is added by the
            // second loop.
            if (oldCached != null && !oldCached.isEmpty()) {
                modifiedForKeys = new ArrayList<BiomedicalReferenceDataElementKey>();
                for (Map.Entry<BiomedicalReferenceDataElementKey, Integer> entry : newCached.entrySet()) {
                    // Get key.
                    BiomedicalReferenceDataElementKey key = entry.getKey();

                    // Get old count.
                    Integer oldCount = oldCached.get(key);
                    Integer newCount = entry.getValue();

                    // Changed?
                    if (!Objects.equals(oldCount, newCount)) {
                        // Add.
                        modifiedForKeys.add(key);
                    }
                }

                // Had old keys?
                for (BiomedicalReferenceDataElementKey oldKey : oldCached.keySet()) {
                    // Key no longer stored?
                    if (!newCached.containsKey(oldKey)) {
                        // Remember.
                        modifiedForKeys.add(oldKey);
                    }
                }
            } else {
                // All.
                modifiedForKeys = newCached.keySet();
            }

            // Nothing is fired when no counts changed. The caches were still cleared above, so
            // later queries re-determine every status.
            if (modifiedForKeys.size() > 0) {
                // Handle.
                handleElementsStatusChanged(modifiedForKeys);
            }
        }
    }

    // #endregion
}
