/*
 * Tracks one download request while it runs. A random token is its key in the shared job registry,
 * and the process doing the work is attached later through setUnderlyingProcess. Each fire method
 * first moves the job from active to finished in the registry under its write lock, then notifies
 * the callback. cancel stops the attached process, and getStatus takes a snapshot of that
 * process's description, progress and end state.
 */
package com.zalvevio.genomics.referencedata.genomics.download;

import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.genomics.GenomicsReferenceDataOrganism;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

class GenomicsReferenceDataDownloadJob {

	/**
	 * The random UUID gives each job its own key; this same token is passed to
	 * moveFromActiveToFinished.
	 */
	private final String token = "genomicsdownload-" + UUID.randomUUID().toString();
	private final GenomicsReferenceDataDownloadRequest request;
	private final ReferenceDataJobs<GenomicsReferenceDataDownloadJob> jobs;
	private final ReferencePersistenceContainer destination;
	private final GenomicsReferenceDataDownloadCallback callback;
	private ClcProcess underlyingProcess;

	public GenomicsReferenceDataDownloadJob(GenomicsReferenceDataDownloadRequest request, ReferenceDataJobs<GenomicsReferenceDataDownloadJob> jobs, ReferencePersistenceContainer destination, GenomicsReferenceDataDownloadCallback callback) {
		this.request = request;
		this.jobs = jobs;
		this.destination = destination;
		this.callback = callback;
	}

	public String getToken() {
		return token;
	}

	public boolean isForOrganism(GenomicsReferenceDataOrganism thatOrganism) {
		GenomicsReferenceDataOrganism organism = request.getOrganism();
		return organism.isSameAs(thatOrganism);
	}

	public boolean isForLocation(ReferenceDataLocation thatRdl) {
		ReferenceDataLocation rdl = request.getDataLocation();
		// Compares by identity, not equals, so only the very same location object matches.
		return rdl == thatRdl;
	}

	private void moveToFinished() {
		// Unlocking in finally means a failing move can't leave the registry locked for other
		// writers.
		jobs.lockForWrite();
		try {
			jobs.moveFromActiveToFinished(token);
		} finally {
			jobs.unlockForWrite();
		}
	}

	public void fireCompleted() {
		// The registry is updated before the callback runs, so the job is already moved to
		// finished when onCompleted is called.
		moveToFinished();
		callback.onCompleted(destination);
	}

	public void fireCancelled() {
		moveToFinished();
		callback.onCancelled();
	}

	public void fireFailed(GenomicsReferenceDataDownloadFailureInfo failureInfo) {
		moveToFinished();
		callback.onFailed(failureInfo);
	}

	public void setUnderlyingProcess(ClcProcess underlyingProcess) {
		this.underlyingProcess = underlyingProcess;
	}

	/**
	 * Returns false when no process is attached yet, when the process can't be stopped, or when it
	 * is already done. Otherwise it records CANCELLED as the termination reason before stopping,
	 * which a later status snapshot maps to CANCELLED.
	 */
	public boolean cancel() {
		if (underlyingProcess != null) {
			if (!underlyingProcess.isStoppable() || underlyingProcess.isDone()) {
				return false;
			}
			underlyingProcess.setTerminationReason(ClcProcess.TerminationReason.CANCELLED);
			underlyingProcess.doStop();
			return true;
		}
		return false;
	}

	public GenomicsReferenceDataDownloadStatus getStatus() {
		// Builds a fresh snapshot on each call; the returned values don't follow the process
		// afterwards.
		return new ProcessAsStatus(underlyingProcess);
	}

	/**
	 * An immutable snapshot computed once in the constructor. A null process gives "Status not
	 * available", progress 0.0 and NOT_STARTED.
	 */
	private static class ProcessAsStatus implements GenomicsReferenceDataDownloadStatus {

		private final String description;
		private final double progress;
		private final GenomicsReferenceDataDownloadStatusType type;

		public ProcessAsStatus(ClcProcess underlyingProcess) {
			this.description = determineDescription(underlyingProcess);
			this.progress = determineProgress(underlyingProcess);
			this.type = determineType(underlyingProcess);
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public double getProgress() {
			return progress;
		}

		@Override
		public GenomicsReferenceDataDownloadStatusType getType() {
			return type;
		}

		private static String determineDescription(ClcProcess underlyingProcess) {
			if (underlyingProcess != null) {
				String statusDescription = underlyingProcess.getStatusDescription();
				// Status text that is null, empty or whitespace falls back to the process's
				// general description.
				if (StringUtils.isNotBlank(statusDescription)) {
					return statusDescription;
				}
				return underlyingProcess.getDescription();
			}
			return "Status not available";
		}

		private static double determineProgress(ClcProcess underlyingProcess) {
			if (underlyingProcess != null) {
				int progress = underlyingProcess.getProgress();
				// Divides by 100, so a reported 45 becomes 0.45.
				return ((double) progress) / 100.0;
			}
			return 0.0;
		}

		private static GenomicsReferenceDataDownloadStatusType determineType(ClcProcess underlyingProcess) {
			if (underlyingProcess != null) {
				ClcProcess.TerminationReason terminatedReason = underlyingProcess.getTerminatedReason();
				// A missing termination reason means the process hasn't ended, so it counts as
				// RUNNING.
				if (terminatedReason == null) {
					return GenomicsReferenceDataDownloadStatusType.RUNNING;
				}
				switch (terminatedReason) {
				case FINISHED_NORMALLY:
					return GenomicsReferenceDataDownloadStatusType.COMPLETED;
				case CANCELLED:
					return GenomicsReferenceDataDownloadStatusType.CANCELLED;
				case ERROR_OCCURRED:
					return GenomicsReferenceDataDownloadStatusType.FAILED;
				// Any termination reason not mapped above throws rather than being silently
				// treated as one of the known states.
				default:
					throw new UnexpectedEnumException(terminatedReason);
				}
			}
			return GenomicsReferenceDataDownloadStatusType.NOT_STARTED;
		}

	}

}
