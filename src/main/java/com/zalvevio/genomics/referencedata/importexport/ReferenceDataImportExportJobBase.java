package com.zalvevio.genomics.referencedata.importexport;

import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

abstract public class ReferenceDataImportExportJobBase<C extends ReferenceDataImportExportCallback>  {


	/**
	 * Runs during construction, before any subclass field is set, so getTokenPrefix() must not
	 * read subclass fields. The random UUID makes each job's token unique, and the prefix shows
	 * its type.
	 */
	private final String token = getTokenPrefix() + UUID.randomUUID().toString();
        private final ReferenceDataJobs<? extends ReferenceDataImportExportJobBase<?>> jobs;
	/**
	 * Callbacks are called in the order they were added. Adding one after a fire method has run
	 * means it misses that event.
	 */
	protected final Collection<C> callbacks = new ArrayList<C>();

	/**
	 * Constructor.
	 * 
	 */
	public ReferenceDataImportExportJobBase(ReferenceDataJobs<? extends ReferenceDataImportExportJobBase<?>> jobs) {
            this.jobs = jobs;
	}

	/**
	 * Prefix for token, that denotes the type of this job.
	 */
	abstract protected String getTokenPrefix();

	/**
	 * Add a callback.
	 */
	public void addCallback(final C callback) {
		callbacks.add(callback);
	}

	/**
	 * Get the token for this job. Used to see the state of the job.
	 */
	public String getToken() {
		return token;
	}

	/**
	 * The job is moved from active to finished under the write lock, so readers never see the
	 * token in both or neither set.
	 */
	protected void moveToFinished() {
                jobs.lockForWrite();
                try {
                    jobs.moveFromActiveToFinished(token);
                } finally {
                    jobs.unlockForWrite();
                }
	}

	/**
	 * Mark the job as cancelled.
	 */
	public void fireCancelled() {
		// The job is moved to finished before callbacks run, so a callback that looks up the token
		// already sees it as finished.
		moveToFinished();

		// Tell callbacks
		for (C callback : callbacks) {
			callback.onCancelled();
		}
	}

	/**
	 * Mark the job as failed.
	 */
	public void fireFailed(String message, Exception ex) {
		moveToFinished();

		// Tell callbacks
		for (C callback : callbacks) {
			callback.onFailed(message, ex);
		}
	}

	/**
	 * Mark the job as completed.
	 */
	public void fireCompleted() {
		moveToFinished();

		// Tell callbacks
		for (C callback : callbacks) {
			callback.onCompleted();
		}
	}
}
