/*
 * Tracks one download of a reference data set as a group of per-element downloads and rolls them
 * up into one set result and one set status. The constructor splits the requested elements into
 * ones already present and ones to fetch, gives each fetched element its own callback, and puts
 * the fetched ones into a remaining set guarded by the lock. Element tokens recorded through
 * wasStarted are what suspend, resume, cancel, retry and status queries pass on to the element
 * downloader. When an element reports success, cancellation or failure it leaves the remaining
 * set, and the report that leaves it empty moves the job from active to finished in the shared job
 * registry and notifies the set callbacks. A granted retry puts elements back into the remaining
 * set, and retrying a finished job also moves it back to active.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataSetKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

class ReferenceDataSetDownloadJob  {

    private static final Logger LOGGER = ClcLogger.getLogger(
            ClcLogger.Core, ReferenceDataSetDownloadJob.class);

    /**
     * Random and different for each job; it is the key used when the job is moved between the
     * active and finished groups of downloadSetJobs.
     */
    private final String token = "setdownload-" + UUID.randomUUID().toString();

    private final ReferenceDataSetDownloadRequest request;
    private final ReferenceDataSetKey setKey;
    private final ReferenceDataJobs<ReferenceDataSetDownloadJob> downloadSetJobs;
    private final ReferenceDataElementDownloader elementDownloader;

    /**
     * Plain list, not guarded by the lock; it is read once, when the last remaining element
     * finishes.
     */
    private final Collection<BiomedicalReferenceDataSetDownloadCallback> setCallbacks =
            new ArrayList<BiomedicalReferenceDataSetDownloadCallback>();


    // all final
    private final Collection<ReferenceDataElement> alreadyDownloaded;
    /**
     * Filled by onSuccess under the lock and handed out as is, without a copy, by the result view.
     */
    private final Collection<ReferenceDataElement> downloaded =
            new ArrayList<ReferenceDataElement>();

    /**
     * Filled by onCancelled under the lock and handed out as is by the result view.
     */
    private final Collection<ReferenceDataElement> cancelled =
            new ArrayList<ReferenceDataElement>();

    // message for each failed element
    private final Map<ReferenceDataElement, String> failures
            = new HashMap<ReferenceDataElement, String>();

    // callback for each element to be downloaded
    private final Map<ReferenceDataElement, BiomedicalReferenceDataElementDownloadCallback> elementToCallback;

    // token for each element to be downloaded
    private final Map<ReferenceDataElement, String> elementToToken =
            new HashMap<ReferenceDataElement, String>();


    // everything that is remaining assuming synchronized access through this.lock
    private final Set<ReferenceDataElement> remaining;
    /**
     * Guards remaining, downloaded, cancelled and failures; elementToToken and setCallbacks are
     * used without it.
     */
    private final Lock lock = new ReentrantLock();


    public ReferenceDataSetDownloadJob(ReferenceDataSetDownloadRequest request,
                                       ReferenceDataSetKey setKey,
                                       ReferenceDataJobs<ReferenceDataSetDownloadJob> downloadSetJobs,
                                       ReferenceDataElementDownloader elementDownloader,
                                       Collection<ReferenceDataElement> requestedElms,
                                       Collection<ReferenceDataElement> toDownload,
                                       BiomedicalReferenceDataSetDownloadCallback dataSetCallback) {

        this.request = request;
        this.setKey = setKey;
        this.downloadSetJobs = downloadSetJobs;
        this.elementDownloader = elementDownloader;
        this.alreadyDownloaded = new ArrayList<ReferenceDataElement>(requestedElms);
        this.alreadyDownloaded.removeAll(toDownload);
        this.elementToCallback = new HashMap<ReferenceDataElement, BiomedicalReferenceDataElementDownloadCallback>();

        // a callback for each element...
        for (ReferenceDataElement each : toDownload) {
            // Each callback is bound to its element, so a report from the element downloader
            // updates this job's bookkeeping for that element only; the callbacks are handed out
            // through getCallbackForElement.
            this.elementToCallback.put(each, new IndividualElementDownloadCallback(each));
        }

        this.remaining = new HashSet<ReferenceDataElement>(toDownload);
        addCallback(dataSetCallback);
    }




    public String getToken() {
        return token;
    }

    public void addCallback(BiomedicalReferenceDataSetDownloadCallback setCallback) {
        setCallbacks.add(setCallback);
    }

    public boolean isForSetKey(ReferenceDataSetKey thatSetKey) {
        return setKey.equals(thatSetKey);
    }


    /**
     * Compares by identity with ==, so only the same location instance matches, not an equal one.
     */
    public boolean isForDataLocation(ReferenceDataLocation dataLocation) {
        return dataLocation == request.getDataLocation();
    }



    public BiomedicalReferenceDataElementDownloadCallback getCallbackForElement(ReferenceDataElement element) {
        return this.elementToCallback.get(element);
    }



    /**
     * Removes the element without going through finished, so this removal never triggers the move
     * to finished or the set callbacks, even if it empties the set.
     */
    public void wasNotStarted(ReferenceDataElement element) {
        lock.lock();
        try {
            this.remaining.remove(element);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The token recorded here is what every later suspend, resume, cancel, retry and status query
     * uses; an element with no token is skipped by all of them.
     */
    public void wasStarted(ReferenceDataElement element, String token) {
        this.elementToToken.put(element, token);

    }


    public void wasAlreadyDownloaded(ReferenceDataElement element) {
        this.alreadyDownloaded.add(element);

    }



    /**
     * The removal and the emptiness check happen in one locked section, so when different elements
     * finish at the same time only the one whose removal empties the set sees wasLast. A report
     * made while the set is already empty also sees it empty, so a repeated report after
     * completion runs the notification again.
     */
    private void finished(ReferenceDataElement element) {
        boolean wasLast;
        lock.lock();
        try {
            remaining.remove(element);
            wasLast = remaining.isEmpty();
        } finally {
            lock.unlock();
        }
        // Notification runs outside the lock, so set callbacks may call back into this job.
        if (wasLast) {
            // The job is moved to the finished group before any set callback runs, so callbacks
            // already see it as finished.
            moveToFinished();
            // The result is a live view over this job's collections, not a copy; later changes,
            // such as a retry clearing a failure, show through it.
            BiomedicalReferenceDataSetDownloadResult result = new ReferenceDataSetDownloadJobAsResult();
            for (BiomedicalReferenceDataSetDownloadCallback each : setCallbacks) {
                each.onDone(result);
            }
        }
    }

    /**
     * Asks every started element to resume and returns true if at least one answered
     * RESUME_REQUESTED. The first element exception is wrapped and thrown, so elements later in
     * the loop are not asked.
     */
    public boolean requestResume() throws ReferenceDataSetDownloadException {
        Collection<String> elementTokens = getElementTokens();
        boolean anyResumed = false;
        for (String elementToken : elementTokens) {

            ReferenceElementDownloadResumeResult elementResult;
            try {
                elementResult = this.elementDownloader.resumeElement(elementToken);
            } catch (ReferenceDataElementDownloadException e) {
                throw new ReferenceDataSetDownloadException("Failed to resume " + elementToken,e);
            }
            if (ReferenceElementDownloadResumeResult.RESUME_REQUESTED == elementResult) {
                anyResumed = true;
            }
        }
        return anyResumed;
    }

    /**
     * Iterates entries rather than tokens because a granted retry must reset the matching element.
     * For each element that answers RETRY_REQUESTED, its failure is cleared and it is added back
     * to remaining, so its next finish can complete the set again. An element exception stops the
     * loop and is wrapped.
     */
    public boolean requestRetry() throws ReferenceDataSetDownloadException {
        boolean anyRetried = false;

        for (Entry<ReferenceDataElement, String> elementAndToken : elementToToken.entrySet()) {

            String elementToken = elementAndToken.getValue();

            ReferenceElementDownloadRetryResult elementResult;
            try {
                elementResult = this.elementDownloader.retryElement(elementToken);
            } catch (ReferenceDataElementDownloadException e) {
                throw new ReferenceDataSetDownloadException("Failed to retry " + elementToken,e);
            }
            if (ReferenceElementDownloadRetryResult.RETRY_REQUESTED == elementResult) {
                ReferenceDataElement element = elementAndToken.getKey();
                resetRetriedElement(element);

                anyRetried = true;
            }
        }
        return anyRetried;
    }


    /**
     * Only the failure entry and remaining change; downloaded and cancelled keep any earlier entry
     * for the element.
     */
    private void resetRetriedElement(ReferenceDataElement element) {
        this.lock.lock();
        try {
            if (this.failures.containsKey(element)) {
                this.failures.remove(element); // indicates it is not a failure anymore
            } else {
                LOGGER.warn("Retried element but there was no error message");
            }
            // Added even when no failure was recorded, so the set waits for this element's next
            // report either way.
            this.remaining.add(element); // it is remaining...
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Retrying first matters: only when some element accepted a retry, and so is back in
     * remaining, is the job moved from finished back to active. If none accepted, the job stays in
     * the finished group.
     */
    public boolean requestRetryOfFinishedJob() throws ReferenceDataSetDownloadException {
        // retry the elements first; only move back to active if any were retried
        boolean requestedRetry = requestRetry();
        if (requestedRetry) {
            moveBackToActive();
        }
        return requestedRetry;

    }


    /**
     * Returns true if at least one element answered SUSPEND_REQUESTED. Suspended elements stay in
     * remaining because onSuspended records nothing.
     */
    public boolean suspend() throws ReferenceDataSetDownloadException {
        Collection<String> elementTokens = getElementTokens();
        boolean anySuspended = false;
        for (String elementToken : elementTokens) {

            ReferenceElementDownloadSuspendResult elementResult;
            try {
                elementResult = this.elementDownloader.suspendElement(elementToken);
            } catch (ReferenceDataElementDownloadException e) {
                throw new ReferenceDataSetDownloadException("Failed to suspend " + elementToken,e);
            }
            if (ReferenceElementDownloadSuspendResult.SUSPEND_REQUESTED == elementResult) {
                anySuspended = true;
            }
        }
        return anySuspended;
    }

    /**
     * An answer that cancellation was requested but not all of it could be cancelled still counts
     * as cancelled. Elements leave remaining only later, through onCancelled.
     */
    public boolean cancel() throws ReferenceDataSetDownloadException {
        Collection<String> elementTokens = getElementTokens();
        boolean anyCancelled = false;
        for (String elementToken : elementTokens) {

            ReferenceElementDownloadCancelResult elementResult;
            try {
                elementResult = elementDownloader.cancelElement(elementToken);
            } catch (ReferenceDataElementDownloadException e) {
                throw new ReferenceDataSetDownloadException("Failed to cancel " + elementToken,e);
            }
            if ((ReferenceElementDownloadCancelResult.CANCEL_REQUESTED == elementResult) ||
                    (ReferenceElementDownloadCancelResult.CANCEL_REQUESTED_CANNOT_CANCEL_ALL == elementResult))  {
                anyCancelled = true;
            }
        }
        return anyCancelled;
    }

    /**
     * Element statuses are queried fresh on each call; the unfinished count is the size of
     * remaining at this moment.
     */
    public ReferenceDataSetDownloadStatus getStatus() throws ReferenceDataSetDownloadException {
        Map<ReferenceDataElement, ? extends ReferenceDataElementDownloadStatus> elementToStatuses =
                this.getElementToStatuses();
        return new ReferenceDataSetDownloadJobAsStatus(elementToStatuses, this.remaining.size());
    }



    /**
     * Covers only elements that have a token. A null status from the downloader is kept in the
     * map, and the status view treats it as finished when computing progress and skips it
     * elsewhere.
     */
    private Map<ReferenceDataElement, ? extends ReferenceDataElementDownloadStatus> getElementToStatuses()
            throws ReferenceDataSetDownloadException {
        Map<ReferenceDataElement, ReferenceDataElementDownloadStatus> result =
                    new HashMap<ReferenceDataElement, ReferenceDataElementDownloadStatus>();
        for (Entry<ReferenceDataElement, String> entry : elementToToken.entrySet()) {
            ReferenceDataElement element = entry.getKey();
            String elementToken = entry.getValue();
            ReferenceDataElementDownloadStatus itemStatus;
            try {
                itemStatus = elementDownloader.queryDownloadElementStatus(elementToken);
            } catch (ReferenceDataElementDownloadException e) {
                throw new ReferenceDataSetDownloadException("Failed to get element status for " + elementToken, e);
            }
            result.put(element, itemStatus);
        }
        return result;
    }

    /**
     * HashMap.values() is a live view of the map, not a copy.
     */
    private Collection<String> getElementTokens() {
        return this.elementToToken.values();
    }



    /**
     * The registry's write lock is held across the move and released in finally even if the move
     * throws.
     */
    private void moveBackToActive() {
        this.downloadSetJobs.lockForWrite();
        try {
            this.downloadSetJobs.moveFromFinishedBackToActive(this.token);
        } finally {
            this.downloadSetJobs.unlockForWrite();
        }
    }



    private void moveToFinished() {
        this.downloadSetJobs.lockForWrite();
        try {
            this.downloadSetJobs.moveFromActiveToFinished(this.token);
        } finally {
            this.downloadSetJobs.unlockForWrite();
        }
    }


    /**
     * Records the element's outcome under the job's lock, then calls finished after releasing it,
     * so set callbacks never run while the lock is held. Suspension, resumption and retry notices
     * change nothing.
     */
    private class IndividualElementDownloadCallback implements BiomedicalReferenceDataElementDownloadCallback {

        private final ReferenceDataElement element;


        public IndividualElementDownloadCallback(ReferenceDataElement element) {

            this.element = element;

        }


        @Override
        public void onSuccess() {
            lock.lock();
            try {
                downloaded.add(element);
            } finally {
                lock.unlock();
            }
            finished(element);
        }

        @Override
        public void onCancelled() {
            lock.lock();
            try {
                cancelled.add(element);
            } finally {
                lock.unlock();
            }
            finished(element);

        }

        @Override
        public void onSuspended() {
            // we should never mark an element as finished when there is a suspension

        }

        @Override
        public void onResumed() {
            // nothing to do

        }

        @Override
        public void onRetry() {
            // nothing to do; moving back to active happens when the retry is requested

        }

        /**
         * Only the message is kept per element; the exception is logged and not stored. A second
         * failure for the same element overwrites the earlier message.
         */
        @Override
        public void onFailure(String message, Exception e) {
            LOGGER.warn("Failed to download reference data for " + element, e);
            lock.lock();
            try {
                failures.put(element, message);
            } finally {
                lock.unlock();
            }
            finished(element);
        }
    }

    /**
     * Every getter returns the job's own collection, so a result handed out earlier reflects later
     * changes; after a granted retry, the element disappears from getFailed because that is the
     * key set of failures.
     */
    private class ReferenceDataSetDownloadJobAsResult implements BiomedicalReferenceDataSetDownloadResult {

        public ReferenceDataSetDownloadJobAsResult() {}

        @Override
        public Collection<ReferenceDataElement> getAlreadyDownloaded() {
            return ReferenceDataSetDownloadJob.this.alreadyDownloaded;
        }

        @Override
        public Collection<ReferenceDataElement> getDownloaded() {
            return ReferenceDataSetDownloadJob.this.downloaded;
        }

        @Override
        public Collection<ReferenceDataElement> getCancelled() {
            return ReferenceDataSetDownloadJob.this.cancelled;
        }

        @Override
        public Collection<ReferenceDataElement> getFailed() {
            return ReferenceDataSetDownloadJob.this.failures.keySet();
        }

        /**
         * Throws for any element without a stored message, including elements that did not fail.
         */
        @Override
        public String getFailureMessageFor(ReferenceDataElement rde) throws IllegalArgumentException {
            String message = ReferenceDataSetDownloadJob.this.failures.get(rde);
            if (message == null) {
                throw new IllegalArgumentException("No failures for " + rde);
            }
            return message;
        }
    }

    /**
     * Fixed snapshot of the per-element statuses and the unfinished count taken when getStatus was
     * called; each getter derives its answer from these two values.
     */
    private static class ReferenceDataSetDownloadJobAsStatus implements ReferenceDataSetDownloadStatus {

        private final Map<ReferenceDataElement, ? extends ReferenceDataElementDownloadStatus>
                elementToStatuses;
        private final int unfinishedElementsCount;

        public ReferenceDataSetDownloadJobAsStatus(
                Map<ReferenceDataElement, ? extends ReferenceDataElementDownloadStatus> elementToStatuses,
                int unfinishedElementsCount) {
            this.elementToStatuses = elementToStatuses;
            this.unfinishedElementsCount = unfinishedElementsCount;
        }

        /**
         * Wording depends on how many non-null element statuses are active, e.g. three gives
         * "Downloading 3 elements", one gives that element's own description, and none gives the
         * set status type's label.
         */
        public String getDescription() {

            Collection<? extends ReferenceDataElementDownloadStatus>elementStatuses =
                    getElementStatuses();

            Collection<ReferenceDataElementDownloadStatus> active = new ArrayList<ReferenceDataElementDownloadStatus>();
            for (ReferenceDataElementDownloadStatus each : elementStatuses) {
                if (each.getStatusType().isActive()) {
                    active.add(each);
                }
            }

            int activeCount = active.size();
            if (activeCount > 1) {
                return "Downloading " + activeCount + " elements";
            } else if (activeCount == 1) {
                ReferenceDataElementDownloadStatus singletonActive = active.iterator().next();
                return singletonActive.getDescription();
            } else {
                return this.getStatusType().getDescription();
            }
        }

        /**
         * Progress is the download-size-weighted mean of the element progress values. Example: A
         * of size 100 at 0.5 and B of size 300 with a null status give weights 0.25 and 0.75, so
         * 0.125 + 0.75 = 0.875. If there are no elements or all sizes are zero, the result is 0.
         */
        public double getProgress() {

            // first compute the download size sum
            double sumDownloadSize = 0;
            for (ReferenceDataElement element : this.elementToStatuses.keySet()) {
                sumDownloadSize += element.getDownloadSize();
            }
            if (sumDownloadSize == 0.) {
                return 0.0;
            }

            double sumRelativeProgress = 0.0;

            for (Entry<ReferenceDataElement, ? extends ReferenceDataElementDownloadStatus> entry
                    : elementToStatuses.entrySet()) {

                ReferenceDataElement element = entry.getKey();
                long curDownloadSize = element.getDownloadSize();
                double weight = (1.0 * curDownloadSize) / sumDownloadSize;

                ReferenceDataElementDownloadStatus curStatus = entry.getValue();
                double curProgress;
                if (curStatus != null) {
                    curProgress = curStatus.getProgress();
                } else {
                    curProgress = 1.0; // no status typically means that the element is
                        // already downloaded
                }

                sumRelativeProgress += weight * curProgress;
            }
            return sumRelativeProgress;
        }

        /**
         * Collects the distinct status types of the non-null element statuses and lets
         * fromElementStatuses pick one set status from them by priority.
         */
        public ReferenceDataSetDownloadStatusType getStatusType() {
            Set<ReferenceDataElementDownloadStatusType> elementStatusTypes =
                    new HashSet<ReferenceDataElementDownloadStatusType>();

            Collection<? extends ReferenceDataElementDownloadStatus>elementStatuses =
                    getElementStatuses();
            for (ReferenceDataElementDownloadStatus each : elementStatuses) {
                ReferenceDataElementDownloadStatusType elementStatusType =
                        each.getStatusType();
                elementStatusTypes.add(elementStatusType);
            }

            return ReferenceDataSetDownloadStatusType.fromElementStatuses(elementStatusTypes);
        }

        public int getUnfinishedElementsCount() {
            return unfinishedElementsCount;
        }

        /**
         * Drops null statuses, so the result can hold fewer entries than the map.
         */
        public Collection<? extends ReferenceDataElementDownloadStatus> getElementStatuses() {
            Collection<ReferenceDataElementDownloadStatus> notNulls =
                    new ArrayList<ReferenceDataElementDownloadStatus>(elementToStatuses.size());
            for (ReferenceDataElementDownloadStatus each : elementToStatuses.values()) {
                if (each != null) {
                    notNulls.add(each);
                }
            }
            return notNulls;
        }
    }}
