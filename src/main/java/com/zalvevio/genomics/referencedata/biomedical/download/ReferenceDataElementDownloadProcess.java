/*
 * Mirrors one element download, run by an external downloader and identified by a token, as a
 * workbench process that does no work itself. Progress and description are polled from the
 * downloader, and user stop, suspend and resume requests are forwarded to it. The matching
 * base-class state changes come back through the callback wrapper from wrapCallback, which also
 * logs each event. setToken must precede any status or control call, and a retry hands the same
 * token to a fresh process.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.process.OutputReference;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.free.datatypes.batch.AlgoLog;
import com.zalvevio.api.free.workbench.WorkbenchManager;

class ReferenceDataElementDownloadProcess
	extends ClcProcess
	implements OutputReference {
	private static final int FULL_PROGRESS = 100;
	private final WorkbenchManager manager;
	private final ReferenceDataElementDownloader downloader;
	private final String elementName;
	private String token;
	/**
	 * Once true, callbacks no longer change this process's state, except on failure, though they
	 * still log and forward; set by markStillborn or by a retry.
	 */
	private boolean dead = false;
	private final AlgoLog algoLog = new AlgoLog();
	
	ReferenceDataElementDownloadProcess(WorkbenchManager manager, ReferenceDataElementDownloader facade, String elementName) {
		super(manager);
		this.manager = manager;
		this.downloader = facade;
		this.elementName = elementName;
		algoLog.setName("Download log");
	}

	public BiomedicalReferenceDataElementDownloadCallback wrapCallback(BiomedicalReferenceDataElementDownloadCallback callback) {
		AlsoUpdateProcessCallback processCallback = new AlsoUpdateProcessCallback(callback);
		return processCallback;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void markStillborn() {
		dead = true;
	}

	@Override
	public void run() {
		// NOP	
	}

	public void cleanup() {
		// NOP
	}

	@Override
	public int getProgress() {
		if (isDone()) {
			return FULL_PROGRESS;
		} else {
			ReferenceDataElementDownloadStatus elementStatus;
			try {
				elementStatus = downloader.queryDownloadElementStatus(token);
			} catch(ReferenceDataElementDownloadException e) {
				// A failed status query reports no progress rather than propagating the error.
				return 0;
			}
			double progress = elementStatus.getProgress();
			// Status progress is a fraction; e.g. 0.456 becomes (int)45.6 = 45, truncated toward
			// zero.
			return (int)(FULL_PROGRESS * progress);
		}
	}
	
	@Override
	public String getDescription() {
		ReferenceDataElementDownloadStatus elementStatus;
		try {
			elementStatus = downloader.queryDownloadElementStatus(token);
		} catch(ReferenceDataElementDownloadException e) {
			return "Failed to get status (" + e.getMessage() + ")";
		}
		ReferenceDataElementDownloadStatusType statusType = elementStatus.getStatusType();
		StringBuilder sb = new StringBuilder();
		sb.append(elementName);
		// Only a FAILED status adds the failure message, giving e.g. "X (message)".
		if (ReferenceDataElementDownloadStatusType.FAILED == statusType) {
			sb.append(" (").append(elementStatus.getFailedMessage()).append(")");
		}
		// States still in flux, plus UNKNOWN, get a suffix such as " - Downloading";
		// ALL_SUSPENDED, COMPLETED, CANCELLED and FAILED show the name alone.
		switch(statusType) {
		case ALL_ENQUEUED:
		case FAILED_NOT_DONE:
		case SOME_SUSPENDED:
		case CANCELLED_NOT_DONE:
		case UNKNOWN:
		case RUNNING:
			sb.append(" - ").append(statusType.getDescription());
			break;
		default:
		}
		return sb.toString();
	}

	public String getDescToolTip() {
		return getDescription();
	}
	
	@Override
	public boolean isStoppable() {
		return true;
	}

	public boolean isSuspendable() {
		return true;
	}


	@Override
	public void doStop() {
		// Only a user cancel reaches the downloader; super.doStop is not called here, so the
		// base-class stop happens when the downloader reports back through onCancelled, onSuccess
		// or onFailure.
		TerminationReason terminatedReason = getTerminatedReason();
		if (ClcProcess.TerminationReason.CANCELLED == terminatedReason) {
			try {
				downloader.cancelElement(token);
			} catch (ReferenceDataElementDownloadException e) {
				// Lifecycle overrides cannot throw the checked exception, so it is wrapped.
				throw new ReferenceDataElementDownloadUncheckedException(e);
			}
		}
	}

	private void indicateStopped() {
		super.doStop();
	}
	
	@Override
	public void doResume() {
		try {
			downloader.resumeElement(token);
		} catch (ReferenceDataElementDownloadException e) {
			throw new ReferenceDataElementDownloadUncheckedException(e);
		}
		// The base-class resume is signalled here right after the request, and again when
		// onResumed arrives.
		super.doResume();
	}
	
	private void indicateResumed() {
		super.doResume();
	}

	/**
	 * Only asks the downloader; the base-class suspend waits for onSuspended, via
	 * acknowledgeSuspended.
	 */
	@Override
	public void doSuspend() {
		try {
			downloader.suspendElement(token);
		} catch (ReferenceDataElementDownloadException e) {
			throw new ReferenceDataElementDownloadUncheckedException(e);
		}
	}
	
	private void acknowledgeSuspended() {
		super.doSuspend();
	}

	/**
	 * Decorates the caller's callback: each event first updates this process and the log, then
	 * goes to the delegate.
	 */
	private class AlsoUpdateProcessCallback implements BiomedicalReferenceDataElementDownloadCallback {
		private BiomedicalReferenceDataElementDownloadCallback delegate;

		public AlsoUpdateProcessCallback(BiomedicalReferenceDataElementDownloadCallback delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onSuccess() {
			if (!dead) {
				setTerminationReason(TerminationReason.FINISHED_NORMALLY);
				indicateStopped();
			}
			algoLog.addEntry("Completed");
			delegate.onSuccess();
		}

		@Override
		public void onCancelled() {
			if (!dead) {
				setTerminationReason(TerminationReason.CANCELLED);
				indicateStopped();
			}
			algoLog.addEntry("Cancelled");
			delegate.onCancelled();
		}

		@Override
		public void onSuspended() {
			if (!dead) {
				acknowledgeSuspended();
			}
			algoLog.addEntry("Suspended");
			delegate.onSuspended();
		}

		@Override
		public void onResumed() {
			if (!dead) {
				indicateResumed();
			}
			algoLog.addEntry("Resumed");
			delegate.onResumed();
		}

		/**
		 * Synchronized, and dead is set before the new process is built, so one wrapper spawns at
		 * most one replacement.
		 */
		@Override
		public synchronized void onRetry() {
			if (dead) {
				return;
			}
			dead = true;
			ReferenceDataElementDownloadProcess newProcess = new ReferenceDataElementDownloadProcess(manager, downloader, elementName);
			newProcess.setToken(token);
			// Swapping the delegate routes later events from this wrapper through the new
			// process's wrapper, so the new process tracks them while this one, now dead, only
			// logs them.
			BiomedicalReferenceDataElementDownloadCallback updateNewProcessCallback = newProcess.wrapCallback(delegate);
			this.delegate = updateNewProcessCallback;
			manager.getProcessManager().addProcess(newProcess);
			newProcess.start();
		}
		
		@Override
		public void onFailure(String message, Exception e) {
			// Unlike the other events, failure is not gated by dead.
			algoLog.addEntry(message);
			setTerminationReason(TerminationReason.ERROR_OCCURRED);
			indicateStopped();
			delegate.onFailure(message, e);
		}
	}

	public AlgoLog getLogs(ApplicationContext appContext) {
		return algoLog;
	}

}
