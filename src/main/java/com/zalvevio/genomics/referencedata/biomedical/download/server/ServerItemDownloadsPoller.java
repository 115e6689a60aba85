/*
 * Tracks reference data item downloads on the server by token and turns server-side status changes
 * into callbacks. Callers register callbacks with beginPolling. One background thread then asks
 * the server, about once a second, for the status of every token that still has active callbacks,
 * and compares each answer with the previous poll. A change to completed, cancelled or failed
 * fires the matching callbacks and moves them to a bounded map of finished tokens, from which
 * retrying brings them back; suspended and resumed changes only notify. Each poll also refreshes a
 * bounded, time-limited status cache that tryGetFromLastPoll reads. A logout clears all callback
 * state and cancels active callbacks.
 */
package com.zalvevio.genomics.referencedata.biomedical.download.server;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadsPollRequestDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ItemDownloadsPollResponseDirectCommandBean;
import com.zalvevio.api.genomics.base.referencedata.command.ReferenceDataItemDownloadsPollCommandDirect;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatusType;
import com.zalvevio.api.server.command.direct.ServerDirectCommandFactory;
import com.zalvevio.api.server.facade.impl.ServerFacadeImpl;
import com.zalvevio.api.server.facade.model.login.LogoutAdapter;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.genomics.base.referencedata.download.BiomedicalReferenceDataItemDownloadCallback;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProvider;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProviderException;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections4.map.LRUMap;
import org.slf4j.Logger;

/**
 * Callbacks run on the poll thread, on a separate thread started for completions, or on the
 * caller's thread for onRetry. They are always called outside the callback lock, so a callback may
 * call back into this poller.
 */
class ServerItemDownloadsPoller {

    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ServerItemDownloadsPoller.class);
    /**
     * Capacity of the finished-token map. Adding a 101st finished token evicts the least recently
     * used one, and a later retry of an evicted token finds no callbacks to restore.
     */
    private static final int FAILED_COUNT_TO_KEEP = 100;
    /**
     * Pause after each poll, so a change on the server is noticed roughly one second plus the
     * poll's duration later.
     */
    private static final int SLEEP_FREQUENCY = 1000; // ms
    /**
     * These invocations hold no state, so they are shared. The failure invocation needs the
     * messages from one poll, so poll creates a new one each time.
     */
    private static final CallbackInvocation INVOKE_COMPLETED = new CompletedCallbackInvocation();
    private static final CallbackInvocation INVOKE_CANCELLED = new CancelledCallbackInvocation();
    private static final CallbackInvocation INVOKE_SUSPENDED = new SuspendedCallbackInvocation();
    private static final CallbackInvocation INVOKE_RESUMED = new ResumedCallbackInvocation();

    private final ReferenceDataItemDownloadsPollCommandDirect commandDirect;
    private final ReadWriteLock callbacksLock = new ReentrantReadWriteLock();
    private final Lock callbacksReadLock = this.callbacksLock.readLock();
    private final Lock callbacksWriteLock = this.callbacksLock.writeLock();
    /**
     * The key set is exactly the set of tokens each poll asks about. The lists are plain
     * ArrayLists: they are changed only under the write lock, and other code reads them only by
     * copying under the read lock.
     */
    private final Map<String, Collection<BiomedicalReferenceDataItemDownloadCallback>> tokenToCallbacks = new HashMap<>();
    /**
     * Holds callbacks of completed, cancelled and failed tokens so that retrying can restore them.
     * It is guarded by the same lock as the active map.
     */
    private final Map<String, Collection<BiomedicalReferenceDataItemDownloadCallback>> tokenToCallbacksForFailed = new LRUMap<>(FAILED_COUNT_TO_KEEP);
    /**
     * Guards pollThread, so that ensurePolling's start check and the loop's decision to exit
     * cannot interleave.
     */
    private final Lock pollThreadLock = new ReentrantLock();
    private Thread pollThread;
    private final Runnable pollRunnable = new PollRunnable();
    /**
     * Volatile because callers write it and the poll thread reads it on every loop iteration.
     */
    private volatile boolean keepAlive;
    /**
     * Statuses from the previous successful poll, used to detect transitions. It is null before
     * the first poll and after a logout, and then every token already in a target status counts as
     * changed.
     */
    private Map<String, ReferenceDataItemDownloadStatusType> tokenToOldStatus;

    private static final int CACHE_SIZE = 200;
    private static final int DEFAULT_CACHE_TIME_TO_LIVE = 5000; // ms
    private final ReadWriteLock cacheLock = new ReentrantReadWriteLock();
    /**
     * Entries stay here after a token leaves the active map. With capacity 200, the least recently
     * used entry is evicted when a new token arrives.
     */
    private final Map<String, CacheEntry> tokenToCachedStatus = new LRUMap<>(CACHE_SIZE);
    /**
     * Measured in milliseconds.
     */
    protected long cacheTimeToLive = DEFAULT_CACHE_TIME_TO_LIVE;

    /**
     * Constructor.
     *
     * @param commandDirect command direct
     */
    public ServerItemDownloadsPoller(ReferenceDataItemDownloadsPollCommandDirect commandDirect) {
        this.commandDirect = commandDirect;
    }

    /**
     * Constructor.
     */
    public ServerItemDownloadsPoller() {
        // Obtains the poll command from the server direct-command factory instead of having it
        // passed in.
        this((ReferenceDataItemDownloadsPollCommandDirect) new ServerDirectCommandFactory().createDirectServerCommand(ReferenceDataItemDownloadsPollCommandDirect.class));
    }

    /**
     * Seeds a placeholder status (running, progress 0) so that tryGetFromLastPoll has an answer
     * before the first poll reports on the token. An entry still within its time-to-live is left
     * untouched, so a fresher real status is not overwritten.
     */
    public void setInitialCachedPoll(String token) {
        this.cacheLock.writeLock().lock();
        try {
            CacheEntry cacheEntry = this.tokenToCachedStatus.get(token);
            if (cacheEntry == null || !cacheEntry.isStillValid()) {
                long now = System.currentTimeMillis();
                this.tokenToCachedStatus.put(token, new CacheEntry(JustStartedDownloadStatus.INSTANCE, now));
            }
        } finally {
            this.cacheLock.writeLock().unlock();
        }
    }

    /**
     * Starts polling for information and notifying.
     *
     * @param token token
     * @param callback callback
     */
    public void beginPolling(String token, BiomedicalReferenceDataItemDownloadCallback callback) {
        // Registering the same callback twice keeps both entries, so it is notified twice.
        this.callbacksWriteLock.lock();
        try {
            Collection<BiomedicalReferenceDataItemDownloadCallback> callbacks = this.tokenToCallbacks.get(token);
            if (callbacks == null) {
                callbacks = new ArrayList<BiomedicalReferenceDataItemDownloadCallback>();
                this.tokenToCallbacks.put(token, callbacks);
            }
            callbacks.add(callback);
        } finally {
            this.callbacksWriteLock.unlock();
        }
        // Called after the write lock is released. The poll loop takes pollThreadLock and then the
        // read lock in hasActiveTokens, so taking them in the reverse order here could deadlock.
        // Because the token is registered first, an exiting loop either sees it and keeps running,
        // or clears pollThread so that this call starts a new thread.
        ensurePolling();
    }

    /**
     * The order matters. The callbacks are restored first so that onRetry can find them. onRetry
     * then runs on the caller's thread. Finally, polling is ensured because the thread may have
     * exited when no active tokens were left.
     */
    public void retrying(String token) {
        moveBackToActive(token);
        notifyCallbacksAboutRetrying(token);
        ensurePolling();
    }

    /**
     * The write lock is used even for a lookup because LRUMap.get updates recency order. On the
     * event dispatch thread a stale entry is still returned, so the UI gets some status; other
     * threads get only entries younger than cacheTimeToLive. For example, with a 5000 ms
     * time-to-live, an entry 6000 ms old is returned on the dispatch thread and null elsewhere.
     * The result is null when the token was never cached or has been evicted.
     */
    public ReferenceDataItemDownloadStatus tryGetFromLastPoll(String token) {
        CacheEntry cacheEntry;
        this.cacheLock.writeLock().lock();
        try {
            cacheEntry = this.tokenToCachedStatus.get(token);
        } finally {
            this.cacheLock.writeLock().unlock();
        }
        if (cacheEntry == null) {
            return null;
        }
        ReferenceDataItemDownloadStatus status = cacheEntry.getStatus();
        if (EventQueue.isDispatchThread()) {
            return status;
        }
        if (cacheEntry.isStillValid()) {
            return status;
        }
        return null;
    }

    /**
     * Does nothing when the token is not among the finished ones, either because it never finished
     * or because it was evicted. If it is both finished and active, the two lists are merged into
     * the active one.
     */
    private void moveBackToActive(String token) {
        this.callbacksWriteLock.lock();
        try {
            Collection<BiomedicalReferenceDataItemDownloadCallback> callbacksForFailed = this.tokenToCallbacksForFailed.remove(token);
            if (callbacksForFailed != null) {
                Collection<BiomedicalReferenceDataItemDownloadCallback> callbacks = this.tokenToCallbacks.get(token);
                if (callbacks != null) {
                    LOGGER.warn("Had callbacks for " + token + " both among failed and active");
                    callbacks.addAll(callbacksForFailed);
                } else {
                    this.tokenToCallbacks.put(token, callbacksForFailed);
                }
            }
        } finally {
            this.callbacksWriteLock.unlock();
        }
    }

    /**
     * Copies the callbacks under the read lock and invokes them after releasing it. A
     * ReentrantReadWriteLock read lock cannot be upgraded, so a callback that called beginPolling
     * while the read lock was held would block forever.
     */
    private void notifyCallbacksAboutRetrying(String token) {
        Collection<BiomedicalReferenceDataItemDownloadCallback> callbacks;
        this.callbacksReadLock.lock();
        try {
            Collection<BiomedicalReferenceDataItemDownloadCallback> inMap = this.tokenToCallbacks.get(token);
            if (inMap != null) {
                callbacks = new ArrayList<BiomedicalReferenceDataItemDownloadCallback>(inMap);
            } else {
                callbacks = Collections.emptySet();
            }
        } finally {
            this.callbacksReadLock.unlock();
        }
        for (BiomedicalReferenceDataItemDownloadCallback callback : callbacks) {
            callback.onRetry();
        }
    }

    /**
     * Starts a new thread only if there is none or the old one has ended. keepAlive is set again
     * in either case so that a previous stop does not end the loop at once.
     */
    protected void ensurePolling() {
        this.pollThreadLock.lock();
        try {
            this.keepAlive = true;
            // isAlive covers a thread that ended through keepAlive being false; that path leaves
            // pollThread set.
            if (this.pollThread == null || !this.pollThread.isAlive()) {
                this.pollThread = new Thread(this.pollRunnable, "ref-data-item-server-poll");
                this.pollThread.start();
            }
        } finally {
            this.pollThreadLock.unlock();
        }
    }

    /**
     * Called by the loop while it holds pollThreadLock, which makes the exit decision consistent
     * with ensurePolling.
     */
    private boolean hasActiveTokens() {
        this.callbacksReadLock.lock();
        try {
            return !this.tokenToCallbacks.isEmpty();
        } finally {
            this.callbacksReadLock.unlock();
        }
    }

    /**
     * Makes one server round trip for a snapshot of the active tokens. It updates the cache, then
     * derives transitions by comparing each reported status with tokenToOldStatus. Completions are
     * handed to a separate thread, while cancellations, failures, suspensions and resumptions are
     * handled on the calling thread. Tokens that register after the snapshot wait for the next
     * poll.
     */
    protected PollResult poll() {
        Collection<String> tokens;
        this.callbacksReadLock.lock();
        try {
            tokens = new ArrayList<String>(tokenToCallbacks.keySet());
        } finally {
            this.callbacksReadLock.unlock();
        }
        if (tokens.isEmpty()) {
            return PollResult.NO_ACTIVE_JOBS;
        }
        ItemDownloadsPollRequestDirectCommandBean request = new ItemDownloadsPollRequestDirectCommandBean(tokens);
        // Taken before the request, so cache entries age from when the request began, not from
        // when it returned.
        long validAtMillis = System.currentTimeMillis();
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Polling item download status for " + tokens + "...");
        }
        long beforePollMillis = System.currentTimeMillis();
        // If this throws a runtime exception, the loop logs it, and both the cache and
        // tokenToOldStatus keep their previous contents.
        ItemDownloadsPollResponseDirectCommandBean response = this.commandDirect.pollItemDownloads(request);
        long afterPollMillis = System.currentTimeMillis();
        long pollingTimeMillis = afterPollMillis - beforePollMillis;
        recordPollingTime(pollingTimeMillis);
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("Polled item download status for " + tokens);
        }
        // Tokens the server leaves out of the response are absent here. They are never selected as
        // changed, and they drop out of the old-status map.
        Map<String, ReferenceDataItemDownloadStatusType> tokenToNewStatus = new HashMap<String, ReferenceDataItemDownloadStatusType>();
        Map<String, String> tokenToFailedMessage = new HashMap<String, String>();

        Collection<ItemDownloadsPollResponseDirectCommandBean.TokenAndStatus> tokenAndStatuses = response.getTokenAndStatuses();
        this.cacheLock.writeLock().lock();
        try {
            for (ItemDownloadsPollResponseDirectCommandBean.TokenAndStatus each : tokenAndStatuses) {
                String token = each.getToken();
                ReferenceDataItemDownloadStatus status = each.getStatus();
                ReferenceDataItemDownloadStatusType statusType = status.getStatusType();
                tokenToNewStatus.put(token, statusType);
                String failedMessage = status.getFailedMessage();
                if (failedMessage != null) {
                    tokenToFailedMessage.put(token, failedMessage);
                }
                // Replaces any earlier entry, including a placeholder from setInitialCachedPoll or
                // a completion placeholder from an earlier poll.
                this.tokenToCachedStatus.put(token, new CacheEntry(status, validAtMillis));
            }
        } finally {
            this.cacheLock.writeLock().unlock();
        }

        Collection<String> tokensCompleted = selectChangedToStatus(tokenToNewStatus, ReferenceDataItemDownloadStatusType.COMPLETED);
        boolean anyCompleted;
        if (tokensCompleted.size() > 0) {
            this.cacheLock.writeLock().lock();
            try {
                // A new timestamp gives the placeholder a full time-to-live counted from now.
                long newValidAtMillis = System.currentTimeMillis();
                for (String token : tokensCompleted) {
                    this.tokenToCachedStatus.put(token, new CacheEntry(UpdatingDownloadedReferencesDownloadStatus.INSTANCE, newValidAtMillis));
                }
            } finally {
                this.cacheLock.writeLock().unlock();
            }

            // Runs on its own thread so that reloading downloaded references does not hold up
            // polling. Until that thread moves them, completed tokens stay active and are polled
            // again. Because their old status is then COMPLETED, they are not selected a second
            // time.
            Runnable completedRunnable = new ForceUpdateThenNotifySuccessRunnable(tokensCompleted);
            submitRunnable(completedRunnable, "ref-data-item-server-poll-complete");
            anyCompleted = true;
        } else {
            anyCompleted = false;
        }
        // Cancelled and failed tokens move to finished right after notification. Suspended tokens
        // stay active so that a later resume can be seen.
        boolean anyCancelled = identifyNotifyChangedToStatusAndFinish(tokenToNewStatus, ReferenceDataItemDownloadStatusType.CANCELLED, INVOKE_CANCELLED);
        boolean anyFailed = identifyNotifyChangedToStatusAndFinish(tokenToNewStatus, ReferenceDataItemDownloadStatusType.FAILED, new FailureCallbackInvocation(tokenToFailedMessage));
        boolean anySuspended = identifyAndNotifyChangedToStatus(tokenToNewStatus, ReferenceDataItemDownloadStatusType.SUSPENDED, INVOKE_SUSPENDED);
        boolean anyResumed = identifyAndNotifyResumed(tokenToNewStatus);

        // Replaced only after every selection above, because each selection compares against the
        // previous poll.
        this.tokenToOldStatus = tokenToNewStatus;
        // The loop treats CHANGES and NO_CHANGES the same way; only NO_ACTIVE_JOBS alters its
        // behaviour.
        if (anyCompleted || anyCancelled || anyFailed || anySuspended || anyResumed) {
            return PollResult.CHANGES;
        } else {
            return PollResult.NO_CHANGES;
        }
    }

    /**
     * Each call starts a new thread that nothing keeps a reference to. The method is protected, so
     * it can be overridden to run the work another way.
     */
    protected void submitRunnable(Runnable runnable, String threadName) {
        Thread t = new Thread(runnable, threadName);
        t.start();
    }

    /**
     * Forces a reload of the server's downloaded references and then fetches them twice. The
     * second fetch and the identity check only feed trace logging. A provider exception is logged
     * and swallowed, so completion callbacks still run after a failed reload.
     */
    private void forceUpdateDownloadedReferences() {
        ReferenceDataDownloadedReferencesProvider downloadedReferencesProvider = ReferenceDataDownloadedReferencesProvider.getInstance();
        ReferenceDataLocation rdl = ReferenceDataLocation.SERVER;
        downloadedReferencesProvider.forceReload(rdl);
        try {
            long beforeGetDownloadedReferences = System.currentTimeMillis();
            DownloadedReferences downloadedReferences = downloadedReferencesProvider.getDownloadedReferences(rdl);
            DownloadedReferences downloadedReferencesAgain = downloadedReferencesProvider.getDownloadedReferences(rdl);
            long afterGetDownloadedReferences = System.currentTimeMillis();
            long elapsedGetDownloadedReferences = afterGetDownloadedReferences - beforeGetDownloadedReferences;
            LOGGER.debug("Updating downloaded references in " + elapsedGetDownloadedReferences + " ms");
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("New downloaded references: " + downloadedReferences + " and then " + downloadedReferencesAgain);
            }
            if (downloadedReferences != downloadedReferencesAgain) {
                LOGGER.trace("The two instances were not the same");
            } else {
                LOGGER.trace("The two instances were the same");
            }
        } catch (ReferenceDataDownloadedReferencesProviderException e) {
            LOGGER.warn("Failed to update downloaded references", e);
        }
    }

    private boolean identifyNotifyChangedToStatusAndFinish(Map<String, ReferenceDataItemDownloadStatusType> tokenToNewStatus, ReferenceDataItemDownloadStatusType statusType,
                                      CallbackInvocation callbackInvocation) {
        return identifyAndNotifyChangedToStatus(tokenToNewStatus, statusType, callbackInvocation, true);
    }

    private boolean identifyAndNotifyChangedToStatus(Map<String, ReferenceDataItemDownloadStatusType> tokenToNewStatus, ReferenceDataItemDownloadStatusType statusType,
                                      CallbackInvocation callbackInvocation) {
        return identifyAndNotifyChangedToStatus(tokenToNewStatus, statusType, callbackInvocation, false);
    }

    /**
     * Notifies the tokens whose status changed to statusType and, when moveToFinished is true,
     * moves them to finished. It returns whether any token was selected.
     */
    private boolean identifyAndNotifyChangedToStatus(Map<String, ReferenceDataItemDownloadStatusType> tokenToNewStatus, ReferenceDataItemDownloadStatusType statusType,
                                      CallbackInvocation callbackInvocation,
                                      boolean moveToFinished) {
        Collection<String> toNotify = selectChangedToStatus(tokenToNewStatus, statusType);
        if (toNotify.size() > 0) {
            notifyCallbacks(toNotify, callbackInvocation);
            if (moveToFinished) {
                moveToFinished(toNotify);
            }
            return true;
        }
        return false;
    }

    /**
     * Selects tokens now in statusType whose previous status differed or was unknown. For example,
     * with old {a:RUNNING, b:FAILED} and new {a:FAILED, b:FAILED, c:FAILED}, the target FAILED
     * selects a and c but not b. When tokenToOldStatus is null, every token in the target status
     * is selected.
     */
    private Collection<String> selectChangedToStatus(Map<String, ReferenceDataItemDownloadStatusType> tokenToNewStatus, ReferenceDataItemDownloadStatusType statusType) {
        Collection<String> result = new ArrayList<String>();
        for (Map.Entry<String, ReferenceDataItemDownloadStatusType> tokenAndNewStatus : tokenToNewStatus.entrySet()) {
            String token = tokenAndNewStatus.getKey();
            ReferenceDataItemDownloadStatusType newStatus = tokenAndNewStatus.getValue();
            if (newStatus != statusType) {
                continue;
            }
            if (this.tokenToOldStatus != null) {
                ReferenceDataItemDownloadStatusType oldStatus = this.tokenToOldStatus.get(token);
                if (oldStatus == newStatus) {
                    continue;
                }
            }
            result.add(token);
        }
        return result;
    }

    /**
     * Invokes each token's callbacks from a snapshot taken under the read lock, so the lock is not
     * held while callbacks run. A runtime exception from a callback ends the loop and propagates
     * to the caller.
     */
    private void notifyCallbacks(Collection<String> tokens, CallbackInvocation callbackInvocation) {
        LOGGER.debug("Notifying " + tokens + " with " + callbackInvocation + "...");
        Map<String, Collection<BiomedicalReferenceDataItemDownloadCallback>> snapshotCallbacks = takeSnapshotOfCallbacks(tokens);

        for (String token : tokens) {
            Collection<BiomedicalReferenceDataItemDownloadCallback> callbacks = snapshotCallbacks.get(token);
            for (BiomedicalReferenceDataItemDownloadCallback callback : callbacks) {
                callbackInvocation.invoke(token, callback);
            }
        }
        LOGGER.debug("Notified " + tokens + " with " + callbackInvocation);
    }

    private Map<String, Collection<BiomedicalReferenceDataItemDownloadCallback>> takeSnapshotOfCallbacks(Collection<String> tokens) {
        Map<String, Collection<BiomedicalReferenceDataItemDownloadCallback>> result = new HashMap<String, Collection<BiomedicalReferenceDataItemDownloadCallback>>();
        this.callbacksReadLock.lock();
        try {
            for (String token : tokens) {
                Collection<BiomedicalReferenceDataItemDownloadCallback> callbacks = tokenToCallbacks.get(token);
                if (callbacks != null) {
                    Collection<BiomedicalReferenceDataItemDownloadCallback> copy = new ArrayList<BiomedicalReferenceDataItemDownloadCallback>(callbacks);
                    result.put(token, copy);
                } else {
                    LOGGER.warn("No callbacks for " + token);
                    // An empty set keeps notifyCallbacks from dereferencing null for tokens that
                    // have no callbacks, for example after a logout.
                    result.put(token, Collections.<BiomedicalReferenceDataItemDownloadCallback>emptySet());
                }
            }
        } finally {
            this.callbacksReadLock.unlock();
        }
        return result;
    }

    /**
     * A token counts as resumed when it was SUSPENDED in the previous poll and is now ENQUEUED or
     * RUNNING. For example, old {x:SUSPENDED} with new {x:RUNNING} selects x; new {x:SUSPENDED} or
     * x missing does not. With no previous poll, nothing counts as resumed.
     */
    private boolean identifyAndNotifyResumed(Map<String, ReferenceDataItemDownloadStatusType> tokenToNewStatus) {
        if (this.tokenToOldStatus == null) {
            return false;
        }
        Collection<String> resumed = new ArrayList<String>();
        for (Map.Entry<String, ReferenceDataItemDownloadStatusType> tokenAndOldStatus : this.tokenToOldStatus.entrySet()) {
            ReferenceDataItemDownloadStatusType oldStatus = tokenAndOldStatus.getValue();
            if (ReferenceDataItemDownloadStatusType.SUSPENDED != oldStatus) {
                continue;
            }
            String token = tokenAndOldStatus.getKey();
            ReferenceDataItemDownloadStatusType newStatus = tokenToNewStatus.get(token);
            if (ReferenceDataItemDownloadStatusType.ENQUEUED != newStatus
                    && ReferenceDataItemDownloadStatusType.RUNNING != newStatus) {
                continue;
            }
            resumed.add(token);
        }
        
        if (resumed.size() > 0) {
            notifyCallbacks(resumed, INVOKE_RESUMED);
            return true;
        }
        return false;
    }

    /**
     * Merges into an existing finished entry if there is one. Otherwise it adds a new entry, which
     * may evict the least recently used finished token.
     */
    private void moveToFinished(Collection<String> tokens) {
        LOGGER.debug("Moving " + tokens + " to finished...");
        this.callbacksWriteLock.lock();
        try {
            for (String token : tokens) {
                Collection<BiomedicalReferenceDataItemDownloadCallback> callbacks = this.tokenToCallbacks.remove(token);
                if (callbacks != null) {
                    Collection<BiomedicalReferenceDataItemDownloadCallback> callbacksForFailed = this.tokenToCallbacksForFailed.get(token);
                    if (callbacksForFailed != null) {
                        LOGGER.warn("Had callbacks for " + token + " both among failed and active");
                        callbacksForFailed.addAll(callbacks);
                    } else {
                        this.tokenToCallbacksForFailed.put(token, callbacks);
                    }
                } else {
                    LOGGER.warn("No callbacks for " + token);
                }
            }
        } finally {
            this.callbacksWriteLock.unlock();
        }
        LOGGER.debug("Moved " + tokens + " to finished");
    }

    /**
     * Grows the cache time-to-live by doubling until it covers 1.5 times the last poll's duration.
     * For example, with a 5000 ms time-to-live, an 8000 ms poll gives 12000, so the value doubles
     * to 10000 and then 20000. Only onServerDisconnected resets it to the default.
     */
    private void recordPollingTime(long pollingTimeMillis) {
        // Set reasonable timeout
        long reasonableCacheTimeToLive = pollingTimeMillis * 3 / 2;

        if (reasonableCacheTimeToLive > this.cacheTimeToLive) {
            // Only ever doubled here, never lowered
            long oldCacheTimeToLive = this.cacheTimeToLive;
            while (reasonableCacheTimeToLive > this.cacheTimeToLive) {
                this.cacheTimeToLive *= 2;
            }
            LOGGER.info("Increasing cache time-to-live from " + oldCacheTimeToLive + " to " + this.cacheTimeToLive
                    + " in response to a polling time of " + pollingTimeMillis + " ms");
        }
    }

    /**
     * Stop polling for information and notifying.
     */
    public void stopPolling() {
        // keepAlive is cleared first so that the loop ends after its current poll and sleep. The
        // join happens outside pollThreadLock because the loop's exit path takes that lock. The
        // field is cleared only if no newer thread was started while waiting.
        this.keepAlive = false;
        Thread thread;
        this.pollThreadLock.lock();
        try {
            thread = this.pollThread;
        } finally {
            this.pollThreadLock.unlock();
        }
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
            LOGGER.warn("Interrupted while waiting for poll-thread", e);
        }
        this.pollThreadLock.lock();
        try {
            if (this.pollThread == thread) {
                this.pollThread = null;
            }
        } finally {
            this.pollThreadLock.unlock();
        }
    }

    /**
     * Each call registers a further listener with the login manager; on a successful logout, every
     * registered listener runs onServerDisconnected.
     */
    public void listenForServerLogouts() {
        ServerFacadeImpl.getFacade().getLoginManager().addListener(new ReferenceDataItemDownloadPollerCleanupListener());
    }

    /**
     * Snapshots and clears all callback state under the write lock, then calls onCancelled outside
     * it. Only active callbacks are cancelled; finished ones are dropped without notice. The
     * status cache is kept, and the time-to-live goes back to its default.
     */
    void onServerDisconnected() {
        Map<String, Collection<BiomedicalReferenceDataItemDownloadCallback>> callbacksBeforeClearing;
        this.callbacksWriteLock.lock();
        try {
            callbacksBeforeClearing = new HashMap<String, Collection<BiomedicalReferenceDataItemDownloadCallback>>(this.tokenToCallbacks);
            this.tokenToCallbacks.clear();
            this.tokenToCallbacksForFailed.clear();
            this.tokenToOldStatus = null;
        } finally {
            this.callbacksWriteLock.unlock();
        }
        this.keepAlive = false;
        for (Map.Entry<String, Collection<BiomedicalReferenceDataItemDownloadCallback>> tokenAndCallbacks : callbacksBeforeClearing.entrySet()) {
            Collection<BiomedicalReferenceDataItemDownloadCallback> callbacks = tokenAndCallbacks.getValue();
            for (BiomedicalReferenceDataItemDownloadCallback callback : callbacks) {
                callback.onCancelled();
            }
        }
        this.cacheTimeToLive = DEFAULT_CACHE_TIME_TO_LIVE;
    }

    private class PollRunnable implements Runnable {

        /**
         * A runtime exception leaves pollResult null, so the loop sleeps and polls again. When no
         * tokens are active, the loop rechecks under pollThreadLock. If a token arrived after the
         * snapshot, it polls again at once without sleeping; otherwise it clears pollThread and
         * exits.
         */
        public void run() {
            while (keepAlive) {
                PollResult pollResult = null;
                try {
                    pollResult = poll();
                } catch (RuntimeException e) {
                    LOGGER.warn("Error polling", e);
                }
                if (pollResult == PollResult.NO_ACTIVE_JOBS) {
                    pollThreadLock.lock();
                    try {
                        if (hasActiveTokens()) {
                            continue;
                        }
                        pollThread = null;
                    } finally {
                        pollThreadLock.unlock();
                    }
                    break;
                }

                try {
                    // An interrupt is logged and the loop carries on; only keepAlive or an empty
                    // active map ends it.
                    Thread.sleep(SLEEP_FREQUENCY);
                } catch (InterruptedException e) {
                    LOGGER.warn("Poll-thread was interrupted", e);
                }
            }
        }

    }

    /**
     * Reloads downloaded references before calling onCompleted, so that callbacks see the new
     * item. It then moves the tokens to finished.
     */
    private class ForceUpdateThenNotifySuccessRunnable implements Runnable {

        private final Collection<String> tokensCompleted;

        public ForceUpdateThenNotifySuccessRunnable(Collection<String> tokensCompleted) {
            this.tokensCompleted = tokensCompleted;
        }

        public void run() {
            forceUpdateDownloadedReferences();
            notifyCallbacks(tokensCompleted, INVOKE_COMPLETED);
            moveToFinished(tokensCompleted);
        }

    }

    enum PollResult {

        NO_ACTIVE_JOBS,
        NO_CHANGES,
        CHANGES

    }

    private class ReferenceDataItemDownloadPollerCleanupListener extends LogoutAdapter {

        public void logoutSucceeded() {
            onServerDisconnected();
        }

    }

    /**
     * The token is passed in so that an invocation can use data specific to that token, as the
     * failure invocation does.
     */
    private static interface CallbackInvocation {

        void invoke(String token, BiomedicalReferenceDataItemDownloadCallback callback);

    }

    private static class CompletedCallbackInvocation implements CallbackInvocation {

        public void invoke(String token, BiomedicalReferenceDataItemDownloadCallback callback) {
            callback.onCompleted();
        }

    }

    private static class CancelledCallbackInvocation implements CallbackInvocation {

        public void invoke(String token, BiomedicalReferenceDataItemDownloadCallback callback) {
            callback.onCancelled();
        }
    }

    /**
     * Falls back to a fixed message when the server gave none, and always passes a null throwable.
     */
    private static class FailureCallbackInvocation implements CallbackInvocation {

        private final Map<String, String> tokenToFailedMessage;

        public FailureCallbackInvocation(Map<String, String> tokenToFailedMessage) {
            this.tokenToFailedMessage = tokenToFailedMessage;
        }

        public void invoke(String token, BiomedicalReferenceDataItemDownloadCallback callback) {
            String failedMessage = this.tokenToFailedMessage.get(token);
            if (failedMessage != null) {
                callback.onFailure(failedMessage, null);
            } else {
                callback.onFailure("Unknown failure", null);
            }
        }

    }

    private static class SuspendedCallbackInvocation implements CallbackInvocation {

        public void invoke(String token, BiomedicalReferenceDataItemDownloadCallback callback) {
            callback.onSuspended();
        }

    }

    private static class ResumedCallbackInvocation implements CallbackInvocation {

        public void invoke(String token, BiomedicalReferenceDataItemDownloadCallback callback) {
            callback.onResumed();
        }

    }

    /**
     * An inner (non-static) class, so isStillValid reads the current cacheTimeToLive, and an
     * increase extends entries that already exist. For example, with validAtMillis 1000 and a 5000
     * ms time-to-live, the entry is valid at 5500 (4500 elapsed) and stale at 6000 (5000 elapsed).
     */
    private class CacheEntry {

        private final ReferenceDataItemDownloadStatus status;
        private final long validAtMillis;

        public CacheEntry(ReferenceDataItemDownloadStatus status, long validAtMillis) {
            this.status = status;
            this.validAtMillis = validAtMillis;
        }

        public ReferenceDataItemDownloadStatus getStatus() {
            return status;
        }

        public boolean isStillValid() {
            long now = System.currentTimeMillis();
            long elapsedMillis = now - this.validAtMillis;
            return elapsedMillis < cacheTimeToLive;
        }

    }

    /**
     * Placeholder set by setInitialCachedPoll until a real poll reports on the token.
     */
    private static class JustStartedDownloadStatus implements ReferenceDataItemDownloadStatus {

        public static final JustStartedDownloadStatus INSTANCE = new JustStartedDownloadStatus();

        public double getProgress() {
            return 0.0;
        }

        public ReferenceDataItemDownloadStatusType getStatusType() {
            return ReferenceDataItemDownloadStatusType.RUNNING;
        }

        public String getCurrentActivity() {
            return "Download initiated";
        }

        public String getFailedMessage() {
            return null;
        }

    }

    /**
     * Reported as completed at full progress while downloaded references reload, before callbacks
     * are told.
     */
    private static class UpdatingDownloadedReferencesDownloadStatus implements ReferenceDataItemDownloadStatus {

        public static final UpdatingDownloadedReferencesDownloadStatus INSTANCE = new UpdatingDownloadedReferencesDownloadStatus();

        public double getProgress() {
            return 1.0;
        }

        public ReferenceDataItemDownloadStatusType getStatusType() {
            return ReferenceDataItemDownloadStatusType.COMPLETED;
        }

        public String getCurrentActivity() {
            return "Registering downloaded item";
        }

        public String getFailedMessage() {
            return null;
        }

    }

}
