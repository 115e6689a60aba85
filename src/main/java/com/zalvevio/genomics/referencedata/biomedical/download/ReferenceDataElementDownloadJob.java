/*
 * Tracks one element download made of several item downloads: it sends element-level resume,
 * retry, suspend, cancel and status requests to the item downloader by item token, and combines
 * the per-item callbacks into one element outcome. The owner gets one GatherItemDownloadCallback
 * per item request from issueCallbackFor, then reports wasStarted with the item token or
 * wasNotStarted. Each item callback removes its request from the pending map. When the last
 * pending item finishes, the job picks failure, cancellation or success, fixes the overall status,
 * moves itself to the finished side of the shared job registry and notifies every element
 * callback. A failed item's callback is parked so that a retry can return it to the pending map.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatusType;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadCancelResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadResumeResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadRetryResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadSuspendResult;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.base.referencedata.download.BiomedicalReferenceDataItemDownloadCallback;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadException;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloader;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataElementKey;
import com.zalvevio.genomics.referencedata.download.ReferenceDownloaderLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;

class ReferenceDataElementDownloadJob {
	private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataElementDownloadJob.class);
	
	/**
	 * Random per-job token, elementdownload- plus a UUID; the registry moves the job between
	 * active and finished by this value.
	 */
	private final String token;
	
	private final ReferenceDataElementDownloadRequest request;
	private final ReferenceDataElementKey elementKey;
	private final ReferenceDataJobs<ReferenceDataElementDownloadJob> downloadElementJobs;
	private final ReferenceDataItemDownloader itemDownloader;
	
	// Copy-on-write, so callbacks can be fired while a joining caller adds one.
	private final Collection<BiomedicalReferenceDataElementDownloadCallback> elementCallbacks = new CopyOnWriteArrayList<>();
	// these are all pending the item being complete
	private final Map<ReferenceDataItemDownloadRequest, GatherItemDownloadCallback> itemRequestToPendingCallbacks = new HashMap<>();
	/**
	 * Filled only by wasStarted. Its values are the item tokens that every element-level command
	 * and status query loops over, so an item that never started is not reached by them.
	 */
	private final Map<ReferenceDataItemDownloadRequest, String> itemRequestToItemToken = new HashMap<>();

	/**
	 * When a particular item fails it's callback will be added to this mapping and promoted 
	 * to {@link #itemRequestToPendingCallbacks} when it's retried
	 */
	private final Map<ReferenceDataItemDownloadRequest, GatherItemDownloadCallback> itemRequestToCallbacksForFailed = new HashMap<>();
	/**
	 * Taken around the changes to the pending, failed and retry bookkeeping in finished,
	 * wasNotStarted, resetRetriedItem and the item failure and retry handlers.
	 */
	private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private final Lock readLock = readWriteLock.readLock();
	private final Lock writeLock = readWriteLock.writeLock();
	/**
	 * Set by any item's onCancelled and not cleared here. It decides cancellation over success
	 * when the last item finishes with no recorded failures.
	 */
	private boolean anyCancelled = false;
	
	/**
	 * One entry per reported item failure; resetRetriedItem removes one for a retried request. Its
	 * size when the last item finishes selects the single- or multi-failure message.
	 */
	private final Collection<ItemFailure> failures = new ArrayList<>();
	/**
	 * Set only by fireFailure. When non-null, it replaces the per-item description in the status
	 * view.
	 */
	private String failedMessage;
	/**
	 * Requests that failed and have not yet acknowledged a retry. The element-level onRetry fires
	 * when a removal empties this set.
	 */
	private final Set<ReferenceDataItemDownloadRequest> failuresPendingRetries = new HashSet<>();
	
	/**
	 * Used to override item states when all items know their state (e.g. when completed)
	 */
	private ReferenceDataElementDownloadStatusType definiteOverallStatus;
	
	
	public ReferenceDataElementDownloadJob(
			ReferenceDataElementDownloadRequest request, 
			ReferenceDataElementKey elementKey, 
			ReferenceDataJobs<ReferenceDataElementDownloadJob> downloadElementJobs, 
			ReferenceDataItemDownloader itemDownloader,
			BiomedicalReferenceDataElementDownloadCallback elementCallback) {
		super();
		this.token = "elementdownload-" + UUID.randomUUID().toString();
		this.request = request;
		this.elementKey = elementKey;
		this.downloadElementJobs = downloadElementJobs;
		this.itemDownloader = itemDownloader;
		// The creating caller's callback is the first listener; callers joining the same job later
		// are added through addCallback.
		addCallback(elementCallback);
	}


	public void addCallback(BiomedicalReferenceDataElementDownloadCallback elementCallback) {
		elementCallbacks.add(elementCallback);
	}
	
	public boolean isForElementKey(ReferenceDataElementKey thatElementKey) {
		return elementKey.equals(thatElementKey);
	}
	
	public boolean isForDownloaderLocation(ReferenceDownloaderLocation downloaderLocation) {
		// Compares by reference, so the request must hold this very location instance, not an
		// equal one.
		return (downloaderLocation == request.getDownloaderLocation());
	}
	
	public boolean isForDataLocation(ReferenceDataLocation dataLocation) {
		return (dataLocation == request.getDataLocation());
	}
	
	public String getToken() {
		return token;
	}
	
	private Collection<String> getItemTokens() {
		// Returns the map's live values view rather than a copy; callers iterate it directly.
		return itemRequestToItemToken.values();
	}
	
	private Collection<String> getActiveItemTokens() {
		// only the tokens of items still pending
		Collection<String> result = new ArrayList<>(itemRequestToPendingCallbacks.size());
		readLock.lock();
		try {
			for (ReferenceDataItemDownloadRequest pendingRequest : itemRequestToPendingCallbacks.keySet()) {
				// get yields null for a pending request that has no token from wasStarted yet, and
				// that null is added as it is.
				String token = itemRequestToItemToken.get(pendingRequest);
				result.add(token);
			}
		} finally {
			readLock.unlock();
		}
		return result;
	}
	
	/**
	 * Resumes all item downloads.
	 * 
	 * @return the overall result
	 */
	public ReferenceElementDownloadResumeResult requestResume() throws ReferenceDataElementDownloadException {
		// Results go into a set, so the overall result depends only on which distinct outcomes
		// occurred, not on how many items gave each. The first item exception stops the loop and
		// is rethrown wrapped, and items already resumed stay resumed.
		Collection<String> itemTokens = getItemTokens();
		Set<ReferenceItemDownloadResumeResult> itemResults = new HashSet<>();
		for (String itemToken : itemTokens) {
			ReferenceItemDownloadResumeResult itemResult;
			try {
				itemResult = itemDownloader.resumeItem(itemToken);
			} catch (ReferenceDataItemDownloadException e) {
				throw new ReferenceDataElementDownloadException("Failed to resume " + itemToken, e);
			}
			itemResults.add(itemResult);
		}
		ReferenceElementDownloadResumeResult overallResult = ReferenceElementDownloadResumeResult.fromItemResults(itemResults);
		return overallResult;
	}
	
	/**
	 * Asks all items to retry.
	 * 
	 * @return overall result
	 */
	public ReferenceElementDownloadRetryResult requestRetry() throws ReferenceDataElementDownloadException {
		Set<ReferenceItemDownloadRetryResult> itemResults = new HashSet<>();
		// Asks every started item, not only failed ones; the downloader decides each item's
		// outcome.
		for (Map.Entry<ReferenceDataItemDownloadRequest, String> requestAndToken : itemRequestToItemToken.entrySet()) {
			String itemToken = requestAndToken.getValue();
			ReferenceItemDownloadRetryResult itemResult;
			try {
				itemResult = itemDownloader.retryItem(itemToken);
			} catch (ReferenceDataItemDownloadException e) {
				throw new ReferenceDataElementDownloadException("Failed to retry " + itemToken, e);
			}
			itemResults.add(itemResult);
		}
		ReferenceElementDownloadRetryResult overallResult = ReferenceElementDownloadRetryResult.fromItemResults(itemResults);
		return overallResult;
	}
	
	/**
	 * Under the write lock, drops the item's failure record and moves its parked callback from the
	 * failed map back to pending, so that the item's next completion is counted by finished.
	 */
	private void resetRetriedItem(ReferenceDataItemDownloadRequest itemRequest) {
		writeLock.lock();
		try {
			
			ItemFailure failureForItem = null;
			// Matches by reference. If several records match, only the last is removed and the
			// others stay in failures.
			for (ItemFailure itemFailure : failures) {
				if (itemRequest == itemFailure.getItemRequest()) {
					if (null != failureForItem) {
						LOGGER.warn("Multiple failures for " + itemRequest);
					}
					failureForItem = itemFailure;
				}
			}
			if (null != failureForItem) {
				failures.remove(failureForItem);
			} else {
				LOGGER.warn("Had no failure for " + itemRequest + " even though a retry-request was acknowledged");
			}
			
			
			GatherItemDownloadCallback itemCallback = itemRequestToCallbacksForFailed.remove(itemRequest);
			if (null != itemCallback) {
				itemRequestToPendingCallbacks.put(itemRequest, itemCallback);
			} else {
				LOGGER.warn("Had no stored callback for " + itemRequest);
			}
		} finally {
			writeLock.unlock();
		}
	}
	/**
	 * Asks all items to retry and, if the retry was requested, moves this job back to active.
	 * 
	 * @return overall result
	 */
	public ReferenceElementDownloadRetryResult requestRetryOfFinishedJob() throws ReferenceDataElementDownloadException {
		ReferenceElementDownloadRetryResult retryResult = requestRetry();
		// Only RETRY_REQUESTED puts the job back among the active jobs and clears the fixed
		// status, so the status is again derived from the items. Any other result leaves the job
		// finished.
		if (ReferenceElementDownloadRetryResult.RETRY_REQUESTED == retryResult) {
			moveBackToActive();
			definiteOverallStatus = null;
		}
		return retryResult;
	}
	
	
	public ReferenceElementDownloadSuspendResult suspend() throws ReferenceDataElementDownloadException {
		Collection<String> itemTokens = getItemTokens();
		Set<ReferenceItemDownloadSuspendResult> itemResults = new HashSet<>();
		for (String itemToken : itemTokens) {
			ReferenceItemDownloadSuspendResult itemResult;
			try {
				itemResult = itemDownloader.suspendItem(itemToken);
			} catch (ReferenceDataItemDownloadException e) {
				throw new ReferenceDataElementDownloadException("Failed to suspend " + itemToken, e);
			}
			itemResults.add(itemResult);
		}
		return ReferenceElementDownloadSuspendResult.fromItemResults(itemResults);
	}
	
	public ReferenceElementDownloadCancelResult cancel() throws ReferenceDataElementDownloadException {
		// Same fan-out as suspend: the first item exception aborts the loop, and the set of
		// distinct item results decides the element result.
		Collection<String> itemTokens = getItemTokens();
		Set<ReferenceItemDownloadCancelResult> itemResults = new HashSet<>();
		for (String itemToken : itemTokens) {
			ReferenceItemDownloadCancelResult itemResult;
			try {
				itemResult = itemDownloader.cancelItem(itemToken);
			} catch (ReferenceDataItemDownloadException e) {
				throw new ReferenceDataElementDownloadException("Failed to cancel " + itemToken, e);
			}
			itemResults.add(itemResult);
		}
		return ReferenceElementDownloadCancelResult.fromItemResults(itemResults);
	}
	
	
	private void moveBackToActive() {
		// Registry moves run under the registry's own write lock, which is separate from this
		// job's lock.
		downloadElementJobs.lockForWrite();
		try {
			downloadElementJobs.moveFromFinishedBackToActive(token);
		} finally {
			downloadElementJobs.unlockForWrite();
		}
	}
	

	private void moveToFinished() {
		downloadElementJobs.lockForWrite();
		try {
			downloadElementJobs.moveFromActiveToFinished(token);
		} finally {
			downloadElementJobs.unlockForWrite();
		}
	}


	/**
	 * Registers the item as pending before it runs. Every item must be issued before any item
	 * callback fires; otherwise the first item to finish can find the map empty and close the
	 * whole element early.
	 */
	public BiomedicalReferenceDataItemDownloadCallback issueCallbackFor(ReferenceDataItemDownloadRequest itemRequest) {
		GatherItemDownloadCallback itemCallback = new GatherItemDownloadCallback(itemRequest);
		itemRequestToPendingCallbacks.put(itemRequest, itemCallback);
		return itemCallback;
	}
	
	/**
	 * Drops a request that never started so it does not hold the element open. No last-item check
	 * runs here.
	 */
	public void wasNotStarted(ReferenceDataItemDownloadRequest itemRequest) {
		writeLock.lock();
		try {
			itemRequestToPendingCallbacks.remove(itemRequest);
		} finally {
			writeLock.unlock();
		}
	}
	
	public void wasStarted(ReferenceDataItemDownloadRequest itemRequest, String token) {
		itemRequestToItemToken.put(itemRequest, token);
	}
	
	private void fireSuccess() {
		// The status is fixed before the registry move and before listeners run, so a listener
		// that queries the status sees COMPLETED.
		definiteOverallStatus = ReferenceDataElementDownloadStatusType.COMPLETED;
		moveToFinished();
		for (BiomedicalReferenceDataElementDownloadCallback elementCallback : elementCallbacks) {
			elementCallback.onSuccess();
		}
	}
	private void fireCancelled() {
		definiteOverallStatus = ReferenceDataElementDownloadStatusType.CANCELLED;
		moveToFinished();
		for (BiomedicalReferenceDataElementDownloadCallback elementCallback : elementCallbacks) {
			elementCallback.onCancelled();
		}
	}
	private void fireFailure(String msg, Exception e) {
		definiteOverallStatus = ReferenceDataElementDownloadStatusType.FAILED;
		failedMessage = msg;
		moveToFinished();
		for (BiomedicalReferenceDataElementDownloadCallback elementCallback : elementCallbacks) {
			elementCallback.onFailure(msg, e);
		}
	}
	
	/**
	 * Called by each item callback when the item completes, is cancelled or fails.
	 */
	private void finished(ReferenceDataItemDownloadRequest itemRequest) {
		boolean wasLast;
		writeLock.lock();
		try {
			itemRequestToPendingCallbacks.remove(itemRequest);
			// Emptiness is read under the same write lock as the removal, so only one of several
			// items finishing at the same time sees the map empty.
			wasLast = itemRequestToPendingCallbacks.isEmpty();
		} finally {
			writeLock.unlock();
		}
		
		if (wasLast) {
			// Any failure outranks cancellation, and cancellation outranks success.
			if (failures.size() > 0) {
				String msg;
				Exception e; // if null, just message
				// Example: three failures with messages A, A and B give "Failed to download 3
				// items; A (x 2); B" with no exception. The LinkedHashMap keeps messages in the
				// order first seen.
				if (failures.size() > 1) {
					StringBuilder sb = new StringBuilder();
					sb.append("Failed to download ").append(failures.size()).append(" items");
					// append the distinct failures
					Map<String, Integer> messageToCount = new LinkedHashMap<>();
					for (ItemFailure failure : failures) {
						String curMsg = failure.getMessage();
						Integer countSoFar = messageToCount.get(curMsg);
						int newCount = (null != countSoFar ? countSoFar + 1 : 1);
						messageToCount.put(curMsg, newCount);
					}
					for (Map.Entry<String, Integer> entry : messageToCount.entrySet()) {
						String curMsg = entry.getKey();
						sb.append("; ").append(curMsg);
						int count = entry.getValue();
						if (count > 1) {
							sb.append(" (x ").append(count).append(")");
						}
					}
					msg = sb.toString();
					e = null;
				} else {
					// With exactly one failure, its own message and exception are passed on
					// unchanged.
					ItemFailure singleton = failures.iterator().next();
					msg = singleton.getMessage();
					e = singleton.getException();
				}
				// TODO maybe add a list of items?
				definiteOverallStatus = ReferenceDataElementDownloadStatusType.FAILED;
				fireFailure(msg, e);
			} else {
				if (anyCancelled) {
					definiteOverallStatus = ReferenceDataElementDownloadStatusType.CANCELLED;
					fireCancelled();
				} else {
					definiteOverallStatus = ReferenceDataElementDownloadStatusType.COMPLETED;
					fireSuccess();
				}
			}
		} else {
			// check if finished suspending
			checkIfAllSuspended();
		}
	}
	
	/**
	 * Snapshots the item statuses at call time. The returned view computes progress and
	 * description from that snapshot, but reads failedMessage and the fixed status live.
	 */
	public ReferenceDataElementDownloadStatus getStatus() throws ReferenceDataElementDownloadException {
		Collection<? extends ReferenceDataItemDownloadStatus> itemStatuses = getItemStatuses();
		return new ReferenceDataElementDownloadJobAsStatus(itemStatuses);
	}

	public boolean hasStatus(ReferenceDataElementDownloadStatusType testFor) throws ReferenceDataElementDownloadException {
		Collection<? extends ReferenceDataItemDownloadStatus> itemStatuses = getItemStatuses();
		ReferenceDataElementDownloadStatusType statusType = doGetStatusType(itemStatuses);
		return testFor == statusType;
	}

	/**
	 * Items whose status query returns null are skipped, so they count neither in the progress
	 * average nor in the item count.
	 */
	private Collection<? extends ReferenceDataItemDownloadStatus> getItemStatuses() throws ReferenceDataElementDownloadException {
		Collection<String> itemTokens = getItemTokens();
		Collection<ReferenceDataItemDownloadStatus> result = new ArrayList<>(itemTokens.size());
		for (String itemToken : itemTokens) {
			ReferenceDataItemDownloadStatus itemStatus;
			try {
				itemStatus = itemDownloader.queryDownloadItemStatus(itemToken);
			} catch (ReferenceDataItemDownloadException e) {
				throw new ReferenceDataElementDownloadException("Failed to get item status for " + itemToken, e);
			}
			if (null != itemStatus) {
				result.add(itemStatus);
			}
		}
		return result;
	}

	/**
	 * Notifies onSuspended only when every pending item reports SUSPENDED. With no pending items
	 * the loop does nothing and the listeners are still notified.
	 */
	private void checkIfAllSuspended() {
		Collection<String> activeItemTokens = getActiveItemTokens();
		for (String itemToken: activeItemTokens) {
			ReferenceDataItemDownloadStatus itemJob;
			try {
				itemJob = itemDownloader.queryDownloadItemStatus(itemToken);
				if (ReferenceDataItemDownloadStatusType.SUSPENDED != itemJob.getStatusType()) {
					return;
				}
			} catch (ReferenceDataItemDownloadException e) {
				// A failed status query counts as not suspended, so no notification is sent.
				LOGGER.warn("Failed to check if item " + itemToken + " was suspended, will assume no", e);
				return;
			}
		}
		// will only get here if **all** items were suspended
		for (BiomedicalReferenceDataElementDownloadCallback elementCallback : elementCallbacks) {
			elementCallback.onSuspended();
		}
	}
	
	/**
	 * Mirror of checkIfAllSuspended: notifies onResumed once no pending item reports SUSPENDED. A
	 * failed query counts as still suspended.
	 */
	private void checkIfAllResumed() {
		Collection<String> activeItemTokens = getActiveItemTokens();
		for (String itemToken: activeItemTokens) {
			ReferenceDataItemDownloadStatus itemJob;
			try {
				itemJob = itemDownloader.queryDownloadItemStatus(itemToken);
				if (ReferenceDataItemDownloadStatusType.SUSPENDED == itemJob.getStatusType()) {
					return;
				}
			} catch (ReferenceDataItemDownloadException e) {
				LOGGER.warn("Failed to check if item " + itemToken + " was suspended, will assume yes", e);
				return;
			}
		}
		// will only get here if **all** items were resumed
		for (BiomedicalReferenceDataElementDownloadCallback elementCallback : elementCallbacks) {
			elementCallback.onResumed();
		}
	}
	
	/**
	 * One instance per item request, so each item callback reaches the job tagged with its own
	 * request.
	 */
	private class GatherItemDownloadCallback implements BiomedicalReferenceDataItemDownloadCallback {

		private final ReferenceDataItemDownloadRequest item;
		
		public GatherItemDownloadCallback(ReferenceDataItemDownloadRequest itemRequest) {
			this.item = itemRequest;
		}


		@Override
		public void onCancelled() {
			// The flag is set before finished runs, so the last-item decision sees it.
			anyCancelled = true;
			finished(item);
		}

		@Override
		public void onCompleted() {
			finished(item);
		}

		@Override
		public void onResumed() {
			checkIfAllResumed();
		}

		@Override
		public void onRetry() {
			// Returns the item to pending first, then removes it from the retry set. Only the call
			// whose removal empties the set notifies the element listeners; with two failed items,
			// the element onRetry fires after the second acknowledgement.
			resetRetriedItem(item);
			
			boolean wasLast;
			writeLock.lock();
			try {
				boolean removed = failuresPendingRetries.remove(item);
				wasLast = (removed && failuresPendingRetries.isEmpty());
			} finally {
				writeLock.unlock();
			}
			if (wasLast) {
				for (BiomedicalReferenceDataElementDownloadCallback elementCallback : elementCallbacks) {
					elementCallback.onRetry();
				}
			}
		}

		@Override
		public void onFailure(String message, Exception e) {
			writeLock.lock();
			try {
			
				// Records the failure and parks this callback before finished removes the item
				// from pending. resetRetriedItem later restores the parked callback.
				ItemFailure failure = new ItemFailure(item, message, e);
				failures.add(failure);
				
				// move from the pending for active
				itemRequestToCallbacksForFailed.put(item, this);
				// and add to list of failures pending retries
				failuresPendingRetries.add(item);
			} finally {
				writeLock.unlock();
			}

			finished(item);
		}

		@Override
		public void onSuspended() {
			checkIfAllSuspended();
		}
	}
	

	/**
	 * A status fixed by a terminal path wins. Otherwise the distinct item status types are mapped
	 * to an element status, and how many items share a type does not matter.
	 */
	protected ReferenceDataElementDownloadStatusType doGetStatusType(Collection<? extends ReferenceDataItemDownloadStatus> itemStatuses) {
		if (null != definiteOverallStatus) {
			return definiteOverallStatus;
		}

		Set<ReferenceDataItemDownloadStatusType> distinctStatuses = new HashSet<>();
		for (ReferenceDataItemDownloadStatus each : itemStatuses) {
			distinctStatuses.add(each.getStatusType());
		}
		return ReferenceDataElementDownloadStatusType.fromItemStatuses(distinctStatuses);
	}
	
	/**
	 * Read-only status view over the item snapshot passed in; it also reads the job's failure
	 * message and fixed status.
	 */
	private class ReferenceDataElementDownloadJobAsStatus implements ReferenceDataElementDownloadStatus {
		
		private final Collection<? extends ReferenceDataItemDownloadStatus> itemStatuses;
		
		
		public ReferenceDataElementDownloadJobAsStatus(Collection<? extends ReferenceDataItemDownloadStatus> itemStatuses) {
			super();
			this.itemStatuses = itemStatuses;
		}

		@Override
		public Collection<? extends ReferenceDataItemDownloadStatus> getItemStatuses() {
			return itemStatuses;
		}

		@Override
		public double getProgress() {
			double sumProgress = 0;
			Collection<? extends ReferenceDataItemDownloadStatus>  itemStatuses = getItemStatuses();
			// With no items this returns 0 rather than dividing by zero.
			if (itemStatuses.isEmpty()) {
				return 0;
			}
			for (ReferenceDataItemDownloadStatus each : itemStatuses) {
				double progress = each.getProgress();
				sumProgress += progress;
			}
			// Plain mean in which each item weighs the same; for example, items at 0.2 and 0.6
			// give 0.4.
			return sumProgress / itemStatuses.size();
		}

		@Override
		public String getDescription() {
			// Precedence: the failure message first, then a single item's current activity,
			// otherwise a count such as "Downloading 3 items" (or 0 when there are no items).
			if (null != failedMessage) {
				return failedMessage;
			}
			Collection<? extends ReferenceDataItemDownloadStatus>  itemStatuses = getItemStatuses();
			if (itemStatuses.size() == 1) {
				ReferenceDataItemDownloadStatus itemStatus = itemStatuses.iterator().next();
				return itemStatus.getCurrentActivity();
			} else {
				return "Downloading " + itemStatuses.size() + " items";
			}
		}

		@Override
		public String getFailedMessage() {
			return failedMessage;
		}
		
		@Override
		public ReferenceDataElementDownloadStatusType getStatusType() {
			// The fixed status is read from the job at call time, so it can change after the view
			// was built while the item statuses stay as snapshotted.
			return doGetStatusType(itemStatuses);
		}
	}
	
	/**
	 * Record of one reported item failure. The exception may be null and is passed on as it is in
	 * the single-failure case.
	 */
	private static class ItemFailure {
		private final ReferenceDataItemDownloadRequest itemRequest;
		private final String message;
		private final Exception exception;

		
		public ItemFailure(ReferenceDataItemDownloadRequest itemRequest, String message, Exception exception) {
			super();
			this.itemRequest = itemRequest;
			this.message = message;
			this.exception = exception;
		}
		
		public ReferenceDataItemDownloadRequest getItemRequest() {
			return itemRequest;
		}
		
		public String getMessage() {
			return message;
		}

		public Exception getException() {
			return exception;
		}
	}
	

}
