/*
 * Starts downloads for the reference data elements of a requested set that are not yet downloaded
 * at the request's data location, and tracks them as one set job that is registered under a token.
 * downloadSet filters the elements through the element downloader, then asks it to download each
 * remaining element with a callback taken from the job, and records for each whether it started,
 * was already downloading or was already downloaded. The job is added to the shared job registry
 * only when at least one element download is running, and its token is returned. Status, cancel,
 * suspend, resume and retry calls find the job again by that token, while
 * getSetTokenForDownloadingSet finds it by set key and location, each between a lock and unlock
 * call on the registry.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataSetKey;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Predicate;

public class ReferenceDataSetDownloaderWb implements ReferenceDataSetDownloader {

    /**
     * Used both to check whether an element is already at a location and to start element
     * downloads; each set job also receives it.
     */
    private final ReferenceDataElementDownloader elementDownloader;
    
    /**
     * Registry of set jobs shared by every method here and handed to each new job; reads and
     * writes happen between lock and unlock calls on it.
     */
    private final ReferenceDataJobs<ReferenceDataSetDownloadJob> downloadSetJobs = new ReferenceDataJobs<>();

    public ReferenceDataSetDownloaderWb(ReferenceDataElementDownloader elementDownloader) {
        this.elementDownloader = elementDownloader;
    }

    @Override
    public ReferenceDataSetDownloadResponse downloadSet(ReferenceDataSetDownloadRequest request,
                                                        BiomedicalReferenceDataSetDownloadCallback callback)
                                                                throws ReferenceDataSetDownloadException {
        Collection<ReferenceDataElement> requestElements = request.getRequestElements();
        ReferenceDataLocation dataLocation = request.getDataLocation();
        ReferenceDownloaderLocation downloaderLocation = request.getDownloaderLocation();
        // An empty result means every requested element is already at dataLocation, so no job is
        // built and downloadElement is never called.
        Collection<ReferenceDataElement> toDownload = selectWhichToDownload(requestElements, dataLocation);
        if (toDownload.isEmpty()) {
            return ReferenceDataSetDownloadResponse.alreadyDownloaded();
        }
        ReferenceDataSetKey setKey = new ReferenceDataSetKey(request.getDataSet());
        // The job is given both the full requested elements and the subset to download.
        ReferenceDataSetDownloadJob job = new ReferenceDataSetDownloadJob(request, setKey, downloadSetJobs, elementDownloader, requestElements, toDownload, callback);
        boolean anyStarted = false;
        boolean anyAlreadyDownloading = false;
        Collection<Pair<ReferenceDataElement, ReferenceDataElementDownloadException>> startFailures = new ArrayList<>();
        for (ReferenceDataElement element : toDownload) {
            ReferenceDataElementDownloadRequest elementRequest = new ReferenceDataElementDownloadRequest(element, dataLocation, downloaderLocation);
            // The callback comes from the job, so progress reported for this element reaches the
            // set job.
            BiomedicalReferenceDataElementDownloadCallback elementCallback = job.getCallbackForElement(element);
            try {
                ReferenceDataElementDownloadResponse elementDownloadResponse = elementDownloader.downloadElement(elementRequest, elementCallback);
                ReferenceDataElementDownloadResponse.ReferenceDataElementDownloadResponseType elementResponseType = elementDownloadResponse.getType();
                switch (elementResponseType) {
                // STARTED and ALREADY_DOWNLOADING_ITEMS both count as a start, and the element
                // download's token is recorded in the job.
                case STARTED:
                case ALREADY_DOWNLOADING_ITEMS:
                    anyStarted = true;
                    job.wasStarted(element, elementDownloadResponse.getToken());
                    break;
                // The job still tracks the running element download's token, but this does not
                // count as a start, so without any start the response is
                // alreadyDownloadingElements.
                case ALREADY_DOWNLOADING:
                    anyAlreadyDownloading = true;
                    job.wasStarted(element, elementDownloadResponse.getToken());
                    break;
                // The element turned out to be downloaded after selectWhichToDownload ran, so the
                // job is told it was not started and is already present.
                case ALREADY_DOWNLOADED:
                    job.wasNotStarted(element);
                    job.wasAlreadyDownloaded(element);
                    break;
                // Any other response type sets no flag and tells the job nothing.
                default:
                }

            } catch (ReferenceDataElementDownloadException e) {
                // Failures are collected instead of thrown so the remaining elements still get a
                // start attempt.
                startFailures.add(Pair.of(element, e));
            }
        }
        if (startFailures.size() > 0) {
            // When every element failed, no job is registered: with exactly 1 of 1 failing its
            // exception becomes the cause, with 3 of 3 the exception carries no cause.
            if (startFailures.size() == toDownload.size()) {
                // All elements to be downloaded failed to start
                if (startFailures.size() == 1) {
                    // If it was just one, we throw the exception, else the collection of exceptions is discarded
                    Exception e = startFailures.iterator().next().right();
                    throw new ReferenceDataSetDownloadException("Failed to start download of element", e);
                }
                throw new ReferenceDataSetDownloadException("Failed to start download of all elements");
            }
            // Tell the callback about this for each of the failed ones.
            for (Pair<ReferenceDataElement, ReferenceDataElementDownloadException> each : startFailures) {
                // Only some failed, for example 1 of 3, so each failed element's callback gets
                // onFailure before the job is registered.
                ReferenceDataElement element = each.left();
                BiomedicalReferenceDataElementDownloadCallback elementCallback = job.getCallbackForElement(element);
                ReferenceDataElementDownloadException e = each.right();
                elementCallback.onFailure("Failed to start the download", e);
            }
        }
        // Reached when every element that did not fail was ALREADY_DOWNLOADED or gave an unhandled
        // type; for 2 elements, one failing and one already downloaded, the failed callback has
        // been notified and alreadyDownloaded is returned.
        if (!anyStarted && !anyAlreadyDownloading) {
            // In this case all are already downloaded
            // We do not need to create a job.
            return ReferenceDataSetDownloadResponse.alreadyDownloaded();
        }
        String newToken = job.getToken();
        // The unlock sits in finally so an exception from addJob cannot leave the write lock held.
        downloadSetJobs.lockForWrite();
        try {
            downloadSetJobs.addJob(newToken, job);
        } finally {
            downloadSetJobs.unlockForWrite();
        }
        // A start wins over already downloading: one STARTED and one ALREADY_DOWNLOADING element
        // gives started(newToken).
        if (anyStarted) {
            return ReferenceDataSetDownloadResponse.started(newToken);
        }
        return ReferenceDataSetDownloadResponse.alreadyDownloadingElements(newToken);
    }
    
    
    /**
     * Keeps input order in a new list; an empty input gives an empty list.
     */
    private Collection<ReferenceDataElement> selectWhichToDownload(Collection<ReferenceDataElement> elms, ReferenceDataLocation location) {
        Collection<ReferenceDataElement> result = new ArrayList<>();
        for (ReferenceDataElement each : elms) {
            if (!elementDownloader.isElementDownloaded(each, location)) {
                result.add(each);
            }
        }
        return result;
    }
    
    /**
     * Returns the token of a job for this set key and location, preferring active jobs over
     * finished ones, or null when neither has one; the search runs under the read lock.
     */
    public String getSetTokenForDownloadingSet(ReferenceDataSetKey setKey, ReferenceDataLocation dataLocation) {
        downloadSetJobs.lockForRead();
        try {
            ForReferenceDataSetKeyPredicate predicate = new ForReferenceDataSetKeyPredicate(setKey, dataLocation);
            String forActive = downloadSetJobs.getTokenForActiveJobSatisfying(predicate);
            if (forActive != null) {
                return forActive;
            }
            String forFinished = downloadSetJobs.getTokenForFinishedJobSatisfying(predicate);
            if (forFinished == null) {
                return null;
            }
            return forFinished;
        } finally {
            downloadSetJobs.unlockForRead();            
        }
    }
    
    
    /**
     * An unknown token gives the shared not-found status rather than an exception.
     */
    @Override
    public ReferenceDataSetDownloadStatus queryDownloadSetStatus(String token)
                    throws ReferenceDataSetDownloadException {
        ReferenceDataSetDownloadJob job = queryDownloadSetJob(token);
        if (job != null) {
            // There was a job for the token.
            ReferenceDataSetDownloadStatus status = job.getStatus();
            return status;
        }
        return JobNotFoundReferenceDataSetDownloadStatus.INSTANCE;
    }

    /**
     * Looks in active jobs first, then finished ones, returning null when the token is in neither.
     */
    private ReferenceDataSetDownloadJob queryDownloadSetJob(String token) {
        downloadSetJobs.lockForRead();
        try {
            ReferenceDataSetDownloadJob activeJob = downloadSetJobs.lookupActiveJob(token);
            if (activeJob != null) {
                return activeJob;
            }
            ReferenceDataSetDownloadJob finishedJob = downloadSetJobs.lookupFinishedJob(token);
            if (finishedJob == null) {
                return null;
            }
            return finishedJob;
        } finally {
            downloadSetJobs.unlockForRead();            
        }
    }

    /**
     * Only active jobs can be cancelled; an unknown or finished token returns false without
     * calling the job.
     */
    @Override
    public boolean cancelSet(String token) throws ReferenceDataSetDownloadException {
        downloadSetJobs.lockForWrite();
        try {
            ReferenceDataSetDownloadJob activeJob = downloadSetJobs.lookupActiveJob(token);
            if (activeJob == null) {
                return false;
            }
            return activeJob.cancel();
        } finally {
            downloadSetJobs.unlockForWrite();
        }
    }

    /**
     * Only active jobs are asked to suspend; any other token returns false.
     */
    @Override
    public boolean suspendSet(String token) throws ReferenceDataSetDownloadException {
        downloadSetJobs.lockForRead();
        try {
            ReferenceDataSetDownloadJob activeJob = downloadSetJobs.lookupActiveJob(token);
            if (activeJob == null) {
                return false;
            }
            return activeJob.suspend();
        } finally {
            downloadSetJobs.unlockForRead();
        }
    }
    

    /**
     * Only active jobs are asked to resume; any other token returns false.
     */
    @Override
    public boolean resumeSet(String token) throws ReferenceDataSetDownloadException {
        downloadSetJobs.lockForRead();
        try {
            ReferenceDataSetDownloadJob activeJob = downloadSetJobs.lookupActiveJob(token);
            if (activeJob == null) {
                return false;
            }
            return activeJob.requestResume();
        } finally {
            downloadSetJobs.unlockForRead();
        }
    }


    /**
     * Active jobs get requestRetry, finished jobs get requestRetryOfFinishedJob, and a token in
     * neither returns false.
     */
    @Override
    public boolean retrySet(String token) throws ReferenceDataSetDownloadException {
        downloadSetJobs.lockForWrite();
        try {
            ReferenceDataSetDownloadJob activeJob = downloadSetJobs.lookupActiveJob(token);
            if (activeJob != null) {
                return activeJob.requestRetry();
            }
            ReferenceDataSetDownloadJob finishedJob = downloadSetJobs.lookupFinishedJob(token);
            if (finishedJob == null) {
                return false;
            }
            return finishedJob.requestRetryOfFinishedJob();
        } finally {
            downloadSetJobs.unlockForWrite();
        }
    }
    
    /**
     * Fixed status for unknown tokens: UNKNOWN type, description "Not found", progress 0, no
     * unfinished elements and no element statuses; holding no state, one instance is shared.
     */
    private static class JobNotFoundReferenceDataSetDownloadStatus implements ReferenceDataSetDownloadStatus {
        
        public static final JobNotFoundReferenceDataSetDownloadStatus INSTANCE = new JobNotFoundReferenceDataSetDownloadStatus();

        @Override
        public ReferenceDataSetDownloadStatusType getStatusType() {
            return ReferenceDataSetDownloadStatusType.UNKNOWN;
        }

        @Override
        public String getDescription() {
            return "Not found";
        }

        @Override
        public double getProgress() {
            return 0;
        }

        @Override
        public int getUnfinishedElementsCount() {
            return 0;
        }

        @Override
        public Collection<? extends ReferenceDataElementDownloadStatus> getElementStatuses() {
            return Collections.emptySet();
        }
        
    }
    
    /**
     * Matches a job only when both its set key and its data location match.
     */
    private static class ForReferenceDataSetKeyPredicate implements Predicate<ReferenceDataSetDownloadJob> {
        
        private final ReferenceDataSetKey setKey;
        private final ReferenceDataLocation dataLocation;

        public ForReferenceDataSetKeyPredicate(ReferenceDataSetKey setKey, ReferenceDataLocation dataLocation) {
            this.setKey = setKey;
            this.dataLocation = dataLocation;
        }

        @Override
        public boolean test(ReferenceDataSetDownloadJob job) {
            return job.isForSetKey(setKey) && job.isForDataLocation(dataLocation);
        }
        
        
    }

}
