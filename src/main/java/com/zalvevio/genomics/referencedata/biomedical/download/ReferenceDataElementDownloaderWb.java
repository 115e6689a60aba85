/*
 * Downloads a reference data element, which is a versioned set of named items, by turning it into
 * one download request per item and handing those requests to a local or a server-side item
 * downloader. A request first checks whether the element is already present at the target
 * location. If it is not, the code looks up the element's online description, matches its version
 * and each item's file, and picks the item downloader. Element jobs live in a shared registry
 * keyed by token. The check for an existing job and the adding of a new one happen under a single
 * write lock, and status, cancel, suspend, resume and retry find jobs by that token. Element
 * callbacks are wrapped so that registered listeners hear each event before the caller's own
 * callback does.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataVersion;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.base.referencedata.download.BiomedicalReferenceDataItemDownloadCallback;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadException;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloader;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataElementKey;
import com.zalvevio.genomics.referencedata.biomedical.download.server.ReferenceDataItemDownloaderProxy;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsFacade;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsHolder;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

/**
 * Element downloader for the workbench side. It can dispatch each item either to the local
 * downloader or to the server proxy, depending on the downloader location in the request.
 */
class ReferenceDataElementDownloaderWb implements ReferenceDataElementDownloader {

    private final WorkbenchManager manager;
    private final OnlineReferenceDataLookup onlineReferenceDataLookup;
    /**
     * Only pickItemDownloader chooses between these two, using the request's downloader location:
     * WORKBENCH selects the local one and SERVER selects the server-side one.
     */
    private final ReferenceDataItemDownloader localItemDownloader, serverSideItemDownloader;

    /**
     * Registry of active and finished element jobs, keyed by token. It is also passed into every
     * job that startDownloadElement creates.
     */
    private final ReferenceDataJobs<ReferenceDataElementDownloadJob> downloadElementJobs = new ReferenceDataJobs<>();
    /**
     * Listeners notified for every element event across all downloads. The list is an ArrayList,
     * so adding the same listener twice makes it hear each event twice.
     */
    private final Collection<ReferenceDataDownloadElementListener> downloadElementListeners = new ArrayList<>();
    /**
     * Guards the listener list. Add and remove take the write lock, and notification copies the
     * list under the read lock.
     */
    private final ReadWriteLock downloadElementListenersLock = new ReentrantReadWriteLock();

    /**
     * Takes every collaborator explicitly. The public constructor below fills in the default
     * lookup and the two default item downloaders.
     */
    protected ReferenceDataElementDownloaderWb(
            WorkbenchManager manager,
            OnlineReferenceDataLookup onlineReferenceDataLookup,
            ReferenceDataItemDownloader localItemDownloader,
            ReferenceDataItemDownloader serverSideItemDownloader) {
        this.manager = manager;
        this.onlineReferenceDataLookup = onlineReferenceDataLookup;
        this.localItemDownloader = localItemDownloader;
        this.serverSideItemDownloader = serverSideItemDownloader;
    }

    /**
     * Builds the online lookup from the manager, a new local item downloader and the shared server
     * proxy instance.
     */
    public ReferenceDataElementDownloaderWb(WorkbenchManager manager) {
        this(
                manager,
                new OnlineReferenceDataLookup(manager),
                new ReferenceDataItemDownloaderLocalWb(),
                ReferenceDataItemDownloaderProxy.getInstance()
        );
    }

    /**
     * Public entry point. Every request goes through the process-tracked path, so a newly started
     * job also shows up as a workbench process.
     */
    @Override
    public ReferenceDataElementDownloadResponse downloadElement(
            ReferenceDataElementDownloadRequest elementAndLocation,
            BiomedicalReferenceDataElementDownloadCallback callback
    ) throws ReferenceDataElementDownloadException {
        return downloadElementInProcess(
                elementAndLocation,
                callback
        );
    }

    /**
     * Creates the process before the download starts, so that the callback the job stores is the
     * one wrapped by the process. The process is then either registered and started, or discarded,
     * depending on the response type.
     */
    private ReferenceDataElementDownloadResponse downloadElementInProcess(
            ReferenceDataElementDownloadRequest elementAndLocation,
            BiomedicalReferenceDataElementDownloadCallback callback
    ) throws ReferenceDataElementDownloadException {
        String elementName = elementAndLocation.getElement().getName();
        final ReferenceDataElementDownloadProcess process = new ReferenceDataElementDownloadProcess(
                manager,
                this,
                elementName
        );
        // The wrapping must happen before downloadElementWithoutProcess, because the job keeps the
        // callback it is given at creation. A callback wrapped later would never be seen by the
        // job.
        callback = process.wrapCallback(callback);
        final ReferenceDataElementDownloadResponse response = downloadElementWithoutProcess(
                elementAndLocation,
                callback
        );
        // Only a response that reports a new job carries a token for the process to follow. The
        // token is set before the process is added and started, so it is in place when the process
        // runs.
        if (response.getType().isNewJobStarted()) {
            process.setToken(response.getToken());
            manager.getProcessManager().addProcess(process);
            process.start();
        } else {
            // When no new job was started, for example because the element was already downloaded
            // or a matching job already exists, the process is never added to the process manager.
            process.markStillborn();
        }
        return response;
    }

    /**
     * Runs the whole download request without creating a process. The steps are the presence
     * check, the online lookup, building one request per item, wrapping the callback, choosing the
     * downloader and finally the job-level dispatch.
     */
    protected ReferenceDataElementDownloadResponse downloadElementWithoutProcess(
            ReferenceDataElementDownloadRequest elementAndLocation,
            BiomedicalReferenceDataElementDownloadCallback callback
    ) throws ReferenceDataElementDownloadException {
        ReferenceDataElement element = elementAndLocation.getElement();
        ReferenceDataLocation location = elementAndLocation.getDataLocation();
        // An element that is already complete at this location returns right away, before any
        // online lookup happens.
        if (isElementDownloaded(element, location)) {
            return ReferenceDataElementDownloadResponse.alreadyDownloaded();
        }
        ReferenceDataElementKey elementKey = new ReferenceDataElementKey(element);
        OnlineReferenceData ord;
        // A failed online lookup becomes an element download exception, so callers only deal with
        // one checked exception type.
        try {
            ord = onlineReferenceDataLookup.getOnlineReferenceData(element);
        } catch (OnlineReferenceDataLookupException e) {
            throw new ReferenceDataElementDownloadException(e);
        }
        // Throws if the online data has no entry for the element's version. In that case no item
        // request is built.
        OnlineReferenceDataVersion ordv = findOnlineReferenceDataVersion(ord, element);
        List<ElementItem> items = element.getItems();
        List<ReferenceDataItemDownloadRequest> itemRequests = new ArrayList<>(items.size());
        // Builds every item request before any download starts. If any item has no matching online
        // file, the exception leaves this method and nothing has been sent to a downloader yet.
        for (ElementItem item : items) {
            ReferenceDataItemDownloadRequest itemRequest = createItemDownloadRequest(element, item, ord, ordv, location);
            itemRequests.add(itemRequest);
        }
        // Wraps the caller's callback so the global listeners are told about each element event,
        // together with this element and location.
        AlsoNotifyGlobalListenersCallback wrappedCallback = new AlsoNotifyGlobalListenersCallback(
                element,
                location,
                callback
        );
        ReferenceDownloaderLocation downloaderLocation = elementAndLocation.getDownloaderLocation();
        ReferenceDataItemDownloader itemDownloader = pickItemDownloader(downloaderLocation);
        ReferenceDataElementDownloadResponse downloadElementResponse = downloadElement(
                elementAndLocation,
                elementKey,
                itemRequests,
                itemDownloader,
                wrappedCallback
        );
        return downloadElementResponse;
    }

    /**
     * Returns the first online version entry whose version string equals the element's version.
     * The element's version must be non-null, because equals is called on it. While scanning, the
     * version strings that did not match are collected for the error message. For example, an
     * element version "v2" against online versions v1 and v3 throws with the list [v1, v3].
     */
    private OnlineReferenceDataVersion findOnlineReferenceDataVersion(OnlineReferenceData ord, ReferenceDataElement element) throws ReferenceDataElementDownloadException {
        String version = element.getVersion();
        Collection<OnlineReferenceDataVersion> forVersions = ord.getData();
        Collection<String> availableVersions = new ArrayList<>(forVersions.size());
        for (OnlineReferenceDataVersion each : forVersions) {
            String curVersion = each.getVersion();
            if (version.equals(curVersion)) {
                return each;
            } else {
                availableVersions.add(curVersion);
            }
        }
        throw new ReferenceDataElementDownloadException("Unknown reference data version " + version + "; got " + availableVersions);
    }

    /**
     * Treats the element as downloaded when any downloaded entry for its organism, location and
     * version has a recorded file count equal to the element's item count. For example, with 3
     * items and entries counted 2 and 3, the second entry returns true. An entry with no recorded
     * count is skipped.
     */
    @Override
    public boolean isElementDownloaded(ReferenceDataElement element, ReferenceDataLocation location) {
        final String organism = element.getOrganism();
        final String elmLocation = element.getLocation();
        final String version = element.getVersion();
        final Collection<ElementItem> elementItems = element.getItems();

        final ReferenceDataDownloadedReferencesProvider dlrProvider = ReferenceDataDownloadedReferencesProvider.getInstance();
        final DownloadedReferences downloadedReferences;
        // If the downloaded references cannot be read for this location, the element counts as not
        // downloaded, and the caller goes ahead with a download.
        try {
            downloadedReferences = dlrProvider.getDownloadedReferences(location);
        } catch (ReferenceDataDownloadedReferencesProviderException e) {
            return false;
        }
        // The counts holder is built from the same downloaded references that were just read, so
        // the counts refer to the entries that are iterated below.
        final DownloadedReferenceDataFileCountsHolder countsHolder = DownloadedReferenceDataFileCountsFacade.getCountsHolder(location, downloadedReferences);
        final Collection<DownloadedReferenceData> downloadedForElement = downloadedReferences.getReferenceDataFor(organism, elmLocation, version);
        for (DownloadedReferenceData each : downloadedForElement) {
            Integer numberOfFiles = countsHolder.getNumberOfFiles(each);
            if (numberOfFiles != null && numberOfFiles == elementItems.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the request's downloader location to an item downloader. Any enum constant other than
     * WORKBENCH or SERVER throws.
     */
    private ReferenceDataItemDownloader pickItemDownloader(ReferenceDownloaderLocation downloaderLocation) {
        switch (downloaderLocation) {
            case WORKBENCH:
                return localItemDownloader;
            case SERVER:
                return serverSideItemDownloader;
            default:
                throw new UnexpectedEnumException(downloaderLocation);
        }
    }

    /**
     * Builds the request for one item. The URL and checksum come from the item's matching online
     * file. The storage path comes from the organism and location of the online data, combined
     * with the element's version.
     */
    private ReferenceDataItemDownloadRequestWb createItemDownloadRequest(
            ReferenceDataElement element,
            ElementItem item,
            OnlineReferenceData ord,
            OnlineReferenceDataVersion ordv,
            ReferenceDataLocation dataLocation)
            throws ReferenceDataElementDownloadException {
        String itemName = item.getName();
        OnlineReferenceDataFile ordf = findOnlineReferenceDataFile(ordv, item);
        // Each item request carries its own update request built from the online data, the element
        // and the destination location.
        DownloadedReferencesUpdateRequest downloadedReferencesUpdateRequest = new DownloadedReferencesUpdateRequest(ord, element, dataLocation);
        String url = ordf.getLink();
        String md5sum = ordf.getChecksum();
        String version = element.getVersion();
        String organism = ord.getOrganism();
        String location = ord.getLocation();
        String path = DownloadedReferenceData.getPath(organism, location, version);
        ReferenceDataItemDownloadRequestWb rv = new ReferenceDataItemDownloadRequestWb(
                url,
                md5sum,
                path,
                itemName,
                dataLocation,
                downloadedReferencesUpdateRequest
        );
        return rv;
    }

    /**
     * Linear search of the version's files for the first one whose name equals the item name. The
     * names that did not match are gathered for the exception message, which is thrown when
     * nothing matches.
     */
    private OnlineReferenceDataFile findOnlineReferenceDataFile(OnlineReferenceDataVersion ordv, ElementItem item) throws ReferenceDataElementDownloadException {
        String name = item.getName();
        Collection<OnlineReferenceDataFile> files = ordv.getFiles();
        Collection<String> availableNames = new ArrayList<>();
        for (OnlineReferenceDataFile file : files) {
            if (name.equals(file.getName())) {
                return file;
            } else {
                availableNames.add(file.getName());
            }
        }
        throw new ReferenceDataElementDownloadException("No online-info for " + name + "; got " + availableNames);
    }

    /**
     * Decides what happens when this element already has an active job. If that job targets the
     * same data location, the new caller joins it. If it uses the same downloader location but a
     * different destination, the request fails. Otherwise a second, separate job is started. With
     * no active job, a new one is started.
     */
    private ReferenceDataElementDownloadResponse downloadElement(
            ReferenceDataElementDownloadRequest elementAndLocation,
            ReferenceDataElementKey elementKey,
            Collection<ReferenceDataItemDownloadRequest> itemRequests,
            ReferenceDataItemDownloader itemDownloader,
            BiomedicalReferenceDataElementDownloadCallback callback
    ) throws ReferenceDataElementDownloadException {
        // The write lock is held from the lookup of an existing job until a new job is registered,
        // so another request cannot add a job for the same element in between.
        downloadElementJobs.lockForWrite();
        try {
            // Only the first active job found for this element key is considered, whatever its
            // data location.
            ReferenceDataElementDownloadJob existingJob = findJobDownloadingElement(elementKey);
            if (existingJob != null) {
                ReferenceDownloaderLocation downloaderLocation = elementAndLocation.getDownloaderLocation();
                if (existingJob.isForDataLocation(elementAndLocation.getDataLocation())) {
                    // The new caller's callback is attached to the running job, so it receives the
                    // job's later events.
                    existingJob.addCallback(callback);
                    String existingToken = existingJob.getToken();
                    // Joining a job that is fully or partly suspended also asks it to resume. The
                    // joining caller still gets the existing token back.
                    if (
                            existingJob.hasStatus(ReferenceDataElementDownloadStatusType.ALL_SUSPENDED)
                                    || existingJob.hasStatus(ReferenceDataElementDownloadStatusType.SOME_SUSPENDED)
                    ) {
                        resumeElement(existingToken);
                    }
                    return ReferenceDataElementDownloadResponse.alreadyDownloading(existingToken);
                } else if (existingJob.isForDownloaderLocation(downloaderLocation)) {
                    String message = "The element is already being downloaded from the same place (workbench) but to a different destination. Please wait for the other download to finish first.";
                    throw new ReferenceDataElementDownloadException(message);
                } else {
                    /* the existing job uses another downloader location and
                     * another destination, so a separate download is started.
                     */
                    return startDownloadElement(elementAndLocation, elementKey, itemRequests, itemDownloader, callback);
                }
            } else {
                return startDownloadElement(elementAndLocation, elementKey, itemRequests, itemDownloader, callback);
            }
        } finally {
            downloadElementJobs.unlockForWrite();
        }
    }

    /**
     * Creates the job and asks it for one callback per item. Only then does it start the item
     * downloads, one at a time, in the order of the requests. The job is registered only if at
     * least one item is started or already downloading.
     */
    private ReferenceDataElementDownloadResponse startDownloadElement(
            ReferenceDataElementDownloadRequest elementAndLocation,
            ReferenceDataElementKey elementKey,
            Collection<ReferenceDataItemDownloadRequest> itemRequests,
            ReferenceDataItemDownloader itemDownloader,
            BiomedicalReferenceDataElementDownloadCallback callback
    ) throws ReferenceDataElementDownloadException {
        ReferenceDataElementDownloadJob elementDownloadJob = new ReferenceDataElementDownloadJob(
                elementAndLocation,
                elementKey,
                downloadElementJobs,
                itemDownloader,
                callback
        );
        List<ReferenceDataItemDownloadRequest> asList = new ArrayList<>(itemRequests);
        List<BiomedicalReferenceDataItemDownloadCallback> itemCallbacks = new ArrayList<>(itemRequests.size());
        // Every item callback is issued before the first downloadItem call, so each item is known
        // to the job before any downloader can report on one of them.
        for (int i = 0; i < asList.size(); i++) {
            ReferenceDataItemDownloadRequest itemRequest = asList.get(i);
            BiomedicalReferenceDataItemDownloadCallback itemCallback = elementDownloadJob.issueCallbackFor(itemRequest);
            itemCallbacks.add(itemCallback);
        }
        // These two flags tell apart the responses: a new job, a join onto items that are already
        // in progress, or nothing to do.
        boolean anyStarted = false, anyAlreadyDownloading = false;
        for (int i = 0; i < asList.size(); i++) {
            ReferenceDataItemDownloadRequest itemRequest = asList.get(i);
            BiomedicalReferenceDataItemDownloadCallback itemCallback = itemCallbacks.get(i);
            ReferenceDataItemDownloadResponse downloadItemResult;
            try {
                // A failure to start any item ends the loop and is rethrown as an element
                // exception, wrapped with its cause.
                downloadItemResult = itemDownloader.downloadItem(itemRequest, itemCallback);
            } catch (ReferenceDataItemDownloadException e) {
                throw new ReferenceDataElementDownloadException("Failed to initiate download of item", e);
            }
            ReferenceDataItemDownloadResponse.ReferenceDataItemDownloadResponseType itemResponseType = downloadItemResult.getType();
            switch (itemResponseType) {
                case STARTED:
                    anyStarted = true;
                    // Started items and items already being downloaded both record the item's
                    // token with the job, so the job can follow either kind.
                    elementDownloadJob.wasStarted(itemRequest, downloadItemResult.getToken());
                    break;
                case ALREADY_DOWNLOADING:
                    anyAlreadyDownloading = true;
                    elementDownloadJob.wasStarted(itemRequest, downloadItemResult.getToken());
                    break;
                case ALREADY_DOWNLOADED:
                    // An item that is already present is marked as not started, so the job does
                    // not wait for it.
                    elementDownloadJob.wasNotStarted(itemRequest);
                    break;
            }
        }
        // If every item answered ALREADY_DOWNLOADED, no job is registered and the element is
        // reported as already downloaded.
        if (!anyStarted && !anyAlreadyDownloading) {
            return ReferenceDataElementDownloadResponse.alreadyDownloaded();
        }
        String newToken = elementDownloadJob.getToken();
        downloadElementJobs.addJob(newToken, elementDownloadJob);
        // One started item is enough for "started". For example, responses STARTED,
        // ALREADY_DOWNLOADED and ALREADY_DOWNLOADING give started(token). If every item was
        // ALREADY_DOWNLOADING, the result is alreadyDownloadingItems.
        if (anyStarted) {
            return ReferenceDataElementDownloadResponse.started(newToken);
        } else {
            return ReferenceDataElementDownloadResponse.alreadyDownloadingItems(newToken);
        }
    }

    /**
     * Finds the token of a job for this element key and this data location. An active job is
     * preferred over a finished one. Returns null when neither exists.
     */
    public String getElementTokenForDownloadingElement(
            ReferenceDataElementKey elementKey,
            ReferenceDataLocation dataLocation
    ) {
        Predicate<ReferenceDataElementDownloadJob> predicate = new ForReferenceDataElementKeyPredicate(
                elementKey,
                dataLocation
        );
        final String forActive = downloadElementJobs.getTokenForActiveJobSatisfying(predicate);
        if (forActive != null) {
            return forActive;
        } else {
            final String forFinished = downloadElementJobs.getTokenForFinishedJobSatisfying(predicate);
            if (forFinished != null) {
                return forFinished;
            } else {
                return null;
            }
        }
    }

    /**
     * Searches only the active jobs, matches on the element key alone, and returns the first match
     * or null. The only shown caller holds the registry's write lock while calling it.
     */
    protected ReferenceDataElementDownloadJob findJobDownloadingElement(
            ReferenceDataElementKey elementKey
    ) {
        Collection<ReferenceDataElementDownloadJob> activeJobs = downloadElementJobs.getActiveJobs();
        for (ReferenceDataElementDownloadJob each : activeJobs) {
            if (each.isForElementKey(elementKey)) {
                return each;
            }
        }
        return null;
    }

    /**
     * Never returns null. An unknown token gives the shared not-found status instead.
     */
    @Override
    public ReferenceDataElementDownloadStatus queryDownloadElementStatus(String token) throws ReferenceDataElementDownloadException {
        ReferenceDataElementDownloadJob job = queryDownloadElementJob(token);
        if (job != null) {
            ReferenceDataElementDownloadStatus status = job.getStatus();
            return status;
        } else {
            return JobNotFoundReferenceDataElementDownloadStatus.INSTANCE;
        }
    }

    /**
     * Looks in the active jobs first, then in the finished ones, under the registry's read lock.
     * Returns null when the token is in neither.
     */
    private ReferenceDataElementDownloadJob queryDownloadElementJob(String token) {
        downloadElementJobs.lockForRead();
        try {
            ReferenceDataElementDownloadJob activeJob = downloadElementJobs.lookupActiveJob(token);
            if (activeJob != null) {
                return activeJob;
            } else {
                ReferenceDataElementDownloadJob finishedJob = downloadElementJobs.lookupFinishedJob(token);
                if (finishedJob != null) {
                    return finishedJob;
                } else {
                    return null;
                }
            }
        } finally {
            downloadElementJobs.unlockForRead();
        }
    }

    /**
     * Only an active job can be cancelled. A finished job's token gives ALREADY_STOPPED, and an
     * unknown token gives NOT_FOUND.
     */
    @Override
    public ReferenceElementDownloadCancelResult cancelElement(String token) throws ReferenceDataElementDownloadException {
        downloadElementJobs.lockForWrite();
        try {
            ReferenceDataElementDownloadJob activeJob = downloadElementJobs.lookupActiveJob(token);
            if (activeJob != null) {
                return activeJob.cancel();
            } else {
                ReferenceDataElementDownloadJob finishedJob = downloadElementJobs.lookupFinishedJob(token);
                if (finishedJob != null) {
                    return ReferenceElementDownloadCancelResult.ALREADY_STOPPED;
                } else {
                    return ReferenceElementDownloadCancelResult.NOT_FOUND;
                }
            }
        } finally {
            downloadElementJobs.unlockForWrite();
        }
    }

    /**
     * Active jobs are asked to suspend themselves. A finished job gives ALREADY_STOPPED, and an
     * unknown token gives NOT_FOUND.
     */
    @Override
    public ReferenceElementDownloadSuspendResult suspendElement(String token) throws ReferenceDataElementDownloadException {
        downloadElementJobs.lockForRead();
        try {
            ReferenceDataElementDownloadJob activeJob = downloadElementJobs.lookupActiveJob(token);
            if (activeJob != null) {
                return activeJob.suspend();
            } else {
                ReferenceDataElementDownloadJob finishedJob = downloadElementJobs.lookupFinishedJob(token);
                if (finishedJob != null) {
                    return ReferenceElementDownloadSuspendResult.ALREADY_STOPPED;
                } else {
                    return ReferenceElementDownloadSuspendResult.NOT_FOUND;
                }
            }
        } finally {
            downloadElementJobs.unlockForRead();
        }
    }

    /**
     * Active jobs are asked to resume. A finished job gives NOT_SUSPENDED, because there is
     * nothing left to resume, and an unknown token gives NOT_FOUND.
     */
    @Override
    public ReferenceElementDownloadResumeResult resumeElement(String token) throws ReferenceDataElementDownloadException {
        downloadElementJobs.lockForRead();
        try {
            ReferenceDataElementDownloadJob activeJob = downloadElementJobs.lookupActiveJob(token);
            if (activeJob != null) {
                return activeJob.requestResume();
            } else {
                ReferenceDataElementDownloadJob finishedJob = downloadElementJobs.lookupFinishedJob(token);
                if (finishedJob != null) {
                    return ReferenceElementDownloadResumeResult.NOT_SUSPENDED;
                } else {
                    return ReferenceElementDownloadResumeResult.NOT_FOUND;
                }
            }
        } finally {
            downloadElementJobs.unlockForRead();
        }
    }

    /**
     * An active job handles the retry request itself. A finished job is retried only if its status
     * is FAILED, and any other finished status gives NOT_FAILED. An unknown token gives NOT_FOUND.
     */
    @Override
    public ReferenceElementDownloadRetryResult retryElement(String token) throws ReferenceDataElementDownloadException {
        downloadElementJobs.lockForWrite();
        try {
            ReferenceDataElementDownloadJob activeJob = downloadElementJobs.lookupActiveJob(token);
            if (activeJob != null) {
                ReferenceDataElementDownloadPossibleActions.canRetry(ReferenceDataElementDownloadStatusType.FAILED_NOT_DONE);
                return activeJob.requestRetry();
            } else {
                ReferenceDataElementDownloadJob finishedJob = downloadElementJobs.lookupFinishedJob(token);
                if (finishedJob != null) {
                    if (finishedJob.hasStatus(ReferenceDataElementDownloadStatusType.FAILED)) {
                        return finishedJob.requestRetryOfFinishedJob();
                    } else {
                        return ReferenceElementDownloadRetryResult.NOT_FAILED;
                    }
                } else {
                    return ReferenceElementDownloadRetryResult.NOT_FOUND;
                }
            }
        } finally {
            downloadElementJobs.unlockForWrite();
        }
    }

    /**
     * The listener takes part in every element download from this point on, including downloads
     * that are already running, because each notification reads the current list.
     */
    public void addDownloadElementListener(ReferenceDataDownloadElementListener listener) {
        Lock writeLock = downloadElementListenersLock.writeLock();
        writeLock.lock();
        try {
            downloadElementListeners.add(listener);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Removes one occurrence of the listener. If it was added twice, it is still notified once per
     * event.
     */
    public void removeDownloadElementListener(ReferenceDataDownloadElementListener listener) {
        Lock writeLock = downloadElementListenersLock.writeLock();
        writeLock.lock();
        try {
            downloadElementListeners.remove(listener);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Sits between a job and the caller's callback. For each event it first notifies a snapshot of
     * the global listeners, passing this element and location, and then forwards the event to the
     * delegate. An exception thrown by a listener propagates, and the delegate is then not called
     * for that event.
     */
    private class AlsoNotifyGlobalListenersCallback implements BiomedicalReferenceDataElementDownloadCallback {

        /**
         * These values are fixed at construction from the original request. Listeners therefore
         * always learn which element and destination an event belongs to, even when the callback
         * was later joined by another caller.
         */
        private final ReferenceDataElement element;
        private final ReferenceDataLocation location;
        private final BiomedicalReferenceDataElementDownloadCallback delegate;

        public AlsoNotifyGlobalListenersCallback(
                ReferenceDataElement element,
                ReferenceDataLocation location,
                BiomedicalReferenceDataElementDownloadCallback delegate
        ) {
            this.element = element;
            this.location = location;
            this.delegate = delegate;
        }

        @Override
        public void onSuccess() {
            final Collection<ReferenceDataDownloadElementListener> listeners = getListenersSnapshot();
            for (ReferenceDataDownloadElementListener listener : listeners) {
                listener.onReferenceDataElementDownloaded(element, location);
            }
            delegate.onSuccess();
        }

        @Override
        public void onCancelled() {
            final Collection<ReferenceDataDownloadElementListener> listeners = getListenersSnapshot();
            for (ReferenceDataDownloadElementListener listener : listeners) {
                listener.onReferenceDataElementDownloadCancelled(element, location);
            }
            delegate.onCancelled();
        }

        @Override
        public void onSuspended() {
            final Collection<ReferenceDataDownloadElementListener> listeners = getListenersSnapshot();
            for (ReferenceDataDownloadElementListener listener : listeners) {
                listener.onReferenceDataElementDownloadSuspended(element, location);
            }
            delegate.onSuspended();
        }

        @Override
        public void onResumed() {
            final Collection<ReferenceDataDownloadElementListener> listeners = getListenersSnapshot();
            for (ReferenceDataDownloadElementListener listener : listeners) {
                listener.onReferenceDataElementDownloadResumed(element, location);
            }
            delegate.onResumed();
        }

        @Override
        public void onRetry() {
            final Collection<ReferenceDataDownloadElementListener> listeners = getListenersSnapshot();
            for (ReferenceDataDownloadElementListener listener : listeners) {
                listener.onReferenceDataElementDownloadRetry(element, location);
            }
            delegate.onRetry();
        }

        @Override
        public void onFailure(String message, Exception e) {
            final Collection<ReferenceDataDownloadElementListener> listeners = getListenersSnapshot();
            for (ReferenceDataDownloadElementListener listener : listeners) {
                listener.onReferenceDataElementDownloadFailed(element, location, message, e);
            }
            delegate.onFailure(message, e);
        }

        /**
         * Copies the listener list under the read lock and releases the lock before any listener
         * runs. Listeners can therefore add or remove listeners during a notification without the
         * iteration being disturbed.
         */
        private Collection<ReferenceDataDownloadElementListener> getListenersSnapshot() {
            final Lock readLock = downloadElementListenersLock.readLock();
            readLock.lock();
            try {
                return new ArrayList<>(downloadElementListeners);
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Placeholder status returned when no job is found for a given token.
     */
    private static class JobNotFoundReferenceDataElementDownloadStatus implements ReferenceDataElementDownloadStatus {

        /**
         * Stateless and shared. Every lookup of an unknown token returns this same object.
         */
        public static final JobNotFoundReferenceDataElementDownloadStatus INSTANCE = new JobNotFoundReferenceDataElementDownloadStatus();

        @Override
        public double getProgress() {
            // An unknown job reports no progress.
            return 0;
        }

        @Override
        public String getDescription() {
            return "Not found";
        }

        @Override
        public ReferenceDataElementDownloadStatusType getStatusType() {
            // The UNKNOWN type is how a caller tells a missing job apart from a real one.
            return ReferenceDataElementDownloadStatusType.UNKNOWN;
        }

        @Override
        public String getFailedMessage() {
            // There is no failure message, because no job exists that could have failed.
            return null;
        }

        @Override
        public Collection<? extends ReferenceDataItemDownloadStatus> getItemStatuses() {
            // An empty set rather than null, so callers can iterate the item statuses without a
            // check.
            return Collections.emptySet();
        }
    }

    /**
     * Matches a job only when both its element key and its data location match. This is stricter
     * than findJobDownloadingElement, which checks the key alone.
     */
    private static class ForReferenceDataElementKeyPredicate implements Predicate<ReferenceDataElementDownloadJob> {

        private final ReferenceDataElementKey elementKey;
        private final ReferenceDataLocation dataLocation;

        public ForReferenceDataElementKeyPredicate(ReferenceDataElementKey elementKey, ReferenceDataLocation dataLocation) {
            this.elementKey = elementKey;
            this.dataLocation = dataLocation;
        }

        @Override
        public boolean test(ReferenceDataElementDownloadJob job) {
            return job.isForElementKey(elementKey) && job.isForDataLocation(dataLocation);
        }
    }

}
