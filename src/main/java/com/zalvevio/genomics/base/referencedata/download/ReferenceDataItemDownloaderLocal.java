/*
 * Keeps item download jobs in one ReferenceDataJobs keyed by token and runs them on an executor
 * from ReferenceDataExecutors. Subclasses decide whether an item is already present and build the
 * concrete job. downloadItem registers a job under the write lock and starts it after releasing
 * the lock; the job moves its own token to the finished map when it ends. Status, cancel, suspend
 * and resume look the token up among active jobs and then finished ones. retryItem moves a failed
 * or cancelled job back to the active map before restarting it.
 */
package com.zalvevio.genomics.base.referencedata.download;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse.ReferenceDataItemDownloadResponseType;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatusType;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadCancelResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadResumeResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadRetryResult;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceItemDownloadSuspendResult;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.base.referencedata.util.ReferenceDataExecutors;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Downloads reference data items on this machine, one job per item. A request for an item that is
 * already downloaded, or being downloaded to the same location, starts no new job. A suspended item
 * download keeps what it downloaded and goes on from there when resumed.
 */
public abstract class ReferenceDataItemDownloaderLocal implements ReferenceDataItemDownloader {

	/**
	 * Every access in this class holds the read lock or the write lock of this object.
	 */
	protected final ReferenceDataJobs<ReferenceDataItemDownloadJob> downloadItemJobs = new ReferenceDataJobs<>();
	private final Executor jobExecutor = ReferenceDataExecutors.create("refdata-item-download");

	protected abstract boolean isItemDownloaded(ReferenceDataItemDownloadRequest request);

	protected abstract ReferenceDataItemDownloadJob createNewItemDownloadJob(ReferenceDataItemDownloadRequest request,
			BiomedicalReferenceDataItemDownloadCallback callback);

	protected Executor getJobExecutor() {
		return jobExecutor;
	}

	@Override
	public ReferenceDataItemDownloadResponse downloadItem(ReferenceDataItemDownloadRequest request, BiomedicalReferenceDataItemDownloadCallback callback)
			throws ReferenceDataItemDownloadException {
		// Checked before the lock is taken. An item that is already present returns
		// ALREADY_DOWNLOADED with a null token.
		if (isItemDownloaded(request)) {
			return new ReferenceDataItemDownloadResponse(ReferenceDataItemDownloadResponseType.ALREADY_DOWNLOADED, null);
		}
		ReferenceDataItemDownloadJob job;
		downloadItemJobs.lockForWrite();
		try {
			// This check and the addJob below happen under one write-lock hold, so two concurrent
			// requests for the same URL and location cannot both start a job. The location is
			// compared by identity, so an equal but distinct location object counts as a different
			// target. Suspended jobs are still active and also match here.
			String running = downloadItemJobs.getTokenForActiveJobSatisfying(each -> Objects.equals(each.getRequest().getUrl(), request.getUrl())
					&& each.getTarget() == request.getLocation());
			if (running != null) {
				return new ReferenceDataItemDownloadResponse(ReferenceDataItemDownloadResponseType.ALREADY_DOWNLOADING, running);
			}
			// The job is registered before it starts, so that its finish, which moves only tokens
			// that are active, can find it.
			job = createNewItemDownloadJob(request, callback);
			downloadItemJobs.addJob(job.getToken(), job);
		} finally {
			downloadItemJobs.unlockForWrite();
		}
		// Started after the lock is released, so the lock is not held while the executor takes the
		// job.
		job.start();
		return new ReferenceDataItemDownloadResponse(ReferenceDataItemDownloadResponseType.STARTED, job.getToken());
	}

	private ReferenceDataItemDownloadJob lookup(String token) {
		downloadItemJobs.lockForRead();
		try {
			ReferenceDataItemDownloadJob job = downloadItemJobs.lookupActiveJob(token);
			// Active jobs are checked first, then finished ones, so the token is found in
			// whichever map holds its job now. Null when neither map has it.
			return job != null ? job : downloadItemJobs.lookupFinishedJob(token);
		} finally {
			downloadItemJobs.unlockForRead();
		}
	}

	/**
	 * @return null for an unknown token
	 */
	@Override
	public ReferenceDataItemDownloadStatus queryDownloadItemStatus(String token) {
		ReferenceDataItemDownloadJob job = lookup(token);
		return job == null ? null : job.getStatus();
	}

	@Override
	public ReferenceItemDownloadCancelResult cancelItem(String token) {
		ReferenceDataItemDownloadJob job = lookup(token);
		// && binds tighter than ||, so the condition reads: unknown token, or a state that is none
		// of RUNNING, ENQUEUED and SUSPENDED.
		if (job == null || job.getStatus().getStatusType() != ReferenceDataItemDownloadStatusType.RUNNING
				&& job.getStatus().getStatusType() != ReferenceDataItemDownloadStatusType.ENQUEUED
				&& job.getStatus().getStatusType() != ReferenceDataItemDownloadStatusType.SUSPENDED) {
			return ReferenceItemDownloadCancelResult.CANNOT_CANCEL;
		}
		job.cancel();
		return ReferenceItemDownloadCancelResult.CANCEL_REQUESTED;
	}

	@Override
	public ReferenceItemDownloadSuspendResult suspendItem(String token) {
		ReferenceDataItemDownloadJob job = lookup(token);
		// A suspended job gets its own answer here. suspend would return false for it, which would
		// otherwise become CANNOT_SUSPEND.
		if (job != null && job.getStatus().getStatusType() == ReferenceDataItemDownloadStatusType.SUSPENDED) {
			return ReferenceItemDownloadSuspendResult.ALREADY_SUSPENDED;
		}
		// SUSPEND_REQUESTED means only that the flag is set. The job has not necessarily stopped
		// yet.
		return job != null && job.suspend() ? ReferenceItemDownloadSuspendResult.SUSPEND_REQUESTED : ReferenceItemDownloadSuspendResult.CANNOT_SUSPEND;
	}

	@Override
	public ReferenceItemDownloadResumeResult resumeItem(String token) {
		ReferenceDataItemDownloadJob job = lookup(token);
		// RESUME_REQUESTED is returned only for a suspended job, which resume then queues again.
		return job != null && job.resume() ? ReferenceItemDownloadResumeResult.RESUME_REQUESTED : ReferenceItemDownloadResumeResult.CANNOT_RESUME;
	}

	/**
	 * A failed or cancelled download is started again under its token.
	 */
	@Override
	public ReferenceItemDownloadRetryResult retryItem(String token) {
		ReferenceDataItemDownloadJob job;
		downloadItemJobs.lockForWrite();
		try {
			// Only finished jobs are considered, so a token that is still active, including a
			// suspended one, also gets NOT_FOUND.
			job = downloadItemJobs.lookupFinishedJob(token);
			// A completed job is not retried and gives NOT_FOUND too.
			if (job == null || job.getStatus().getStatusType() == ReferenceDataItemDownloadStatusType.COMPLETED) {
				return ReferenceItemDownloadRetryResult.NOT_FOUND;
			}
			// Moved back while the lock is still held. The job is active again before any new
			// downloadItem for the same item can look for it.
			downloadItemJobs.moveFromFinishedBackToActive(token);
		} finally {
			downloadItemJobs.unlockForWrite();
		}
		// Called outside the lock. It clears the failure, notifies the callback and queues the job
		// again under its old token.
		job.onRetry();
		return ReferenceItemDownloadRetryResult.RETRY_REQUESTED;
	}
}
