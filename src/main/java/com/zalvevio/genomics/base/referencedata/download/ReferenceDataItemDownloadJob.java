/*
 * Runs one item download on the given executor. run fetches the request's URL into a file in a
 * temporary folder, appending to any partial file recorded for that URL. It then checks the MD5
 * sum and hands the file to the persistence handler. The state lives in volatile fields: getStatus
 * reads them from other threads, and cancel, suspend, resume and onRetry change them. Every end
 * except suspension goes through finish, which moves the token from active to finished in the
 * shared ReferenceDataJobs under its write lock before the callback is told. Subclasses supply the
 * partial-download record, the temporary folders and the persistence handler.
 */
package com.zalvevio.genomics.base.referencedata.download;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatus;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadStatusType;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.base.referencedata.ReferencePersistenceHandler;
import com.zalvevio.referencedata.OnlineReferenceDataCombinedSource;
import com.zalvevio.referencedata.TempDirProvider;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Downloads one item into a temporary folder and imports it into the reference location. The job
 * is active from its start until it completes, is cancelled or fails; a retry makes it active
 * again.
 */
public abstract class ReferenceDataItemDownloadJob implements Runnable {

	private final ReferenceDataItemDownloadRequest request;
	private final ReferenceDataJobs<ReferenceDataItemDownloadJob> jobs;
	private final Executor executor;
	private final BiomedicalReferenceDataItemDownloadCallback callback;
	/**
	 * A random UUID that stays the same for the job's whole life, including retries. The
	 * downloader uses it as the job's key in both maps.
	 */
	private final String token = UUID.randomUUID().toString();
	/**
	 * Carries progress, the current activity text and stop requests between run and the threads
	 * that query or cancel the job.
	 */
	private final Activity activity = new Activity();
	/**
	 * Volatile because run writes it on the executor thread while other threads read it. A new job
	 * starts as ENQUEUED.
	 */
	private volatile ReferenceDataItemDownloadStatusType statusType = ReferenceDataItemDownloadStatusType.ENQUEUED;
	private volatile String failedMessage;
	/**
	 * Set by suspend and cleared by resume. run reads it before it starts and after every block.
	 */
	private volatile boolean suspendRequested;

	protected ReferenceDataItemDownloadJob(ReferenceDataItemDownloadRequest request, ReferenceDataJobs<ReferenceDataItemDownloadJob> jobs,
			Executor executor, BiomedicalReferenceDataItemDownloadCallback callback) {
		this.request = request;
		this.jobs = jobs;
		this.executor = executor;
		this.callback = callback;
	}

	/**
	 * Gives the path stored earlier through putPartialDownload for this URL. run treats null as
	 * meaning there is no partial file.
	 */
	protected abstract String getPartialDownload(String url);

	protected abstract void putPartialDownload(String url, String absolutePath);

	protected abstract TempDirProvider getTempDirProvider();

	protected abstract ReferencePersistenceHandler getReferencePersistenceHandler();

	public String getToken() {
		return token;
	}

	public ReferenceDataLocation getTarget() {
		return request.getLocation();
	}

	public ReferenceDataItemDownloadRequest getRequest() {
		return request;
	}

	public ReferenceDataItemDownloadStatus getStatus() {
		// Each volatile field is copied into a local first. The returned status is therefore a
		// fixed snapshot that does not change as the download goes on.
		final ReferenceDataItemDownloadStatusType type = statusType;
		final double progress = activity.getProgress();
		final String current = activity.getCurrentActivity();
		final String failed = failedMessage;
		return new ReferenceDataItemDownloadStatus() {
			@Override
			public ReferenceDataItemDownloadStatusType getStatusType() {
				return type;
			}

			@Override
			public double getProgress() {
				return progress;
			}

			@Override
			public String getCurrentActivity() {
				return current;
			}

			@Override
			public String getFailedMessage() {
				return failed;
			}
		};
	}

	void start() {
		// Queues run once more. resume and onRetry call this again, so the same job object can run
		// several times over its life.
		executor.execute(this);
	}

	/** A suspended download ends at once; a running one at its next check. */
	void cancel() {
		// Only a suspended job changes state here, because no run is in progress to do it. For a
		// queued or running job, only the stop request is made, and run acts on it.
		activity.stopProcess();
		if (statusType == ReferenceDataItemDownloadStatusType.SUSPENDED) {
			statusType = ReferenceDataItemDownloadStatusType.CANCELLED;
			onCancelled();
		}
	}

	/**
	 * Asks a waiting or running download to stop where it is; what was downloaded stays for the
	 * resume. False when the download is not waiting or running.
	 */
	boolean suspend() {
		ReferenceDataItemDownloadStatusType type = statusType;
		// Any state other than these two is refused. Only the flag is set here; run switches to
		// SUSPENDED when it next reads the flag.
		if (type != ReferenceDataItemDownloadStatusType.ENQUEUED && type != ReferenceDataItemDownloadStatusType.RUNNING) {
			return false;
		}
		suspendRequested = true;
		return true;
	}

	/** Goes on with a suspended download from where it stopped. False when it is not suspended. */
	boolean resume() {
		if (statusType != ReferenceDataItemDownloadStatusType.SUSPENDED) {
			return false;
		}
		// The flag is cleared before the job is queued again. Otherwise the new run would stop at
		// its very first check.
		suspendRequested = false;
		statusType = ReferenceDataItemDownloadStatusType.ENQUEUED;
		callback.onResumed();
		start();
		return true;
	}

	/**
	 * Downloads the request's URL from the reference data server block by block, checks its MD5 sum
	 * and imports it; the temporary folder is removed afterwards. Stop and suspend are heeded between
	 * blocks: a suspended download keeps what it downloaded, and a resumed one asks the server only
	 * for the rest.
	 */
	@Override
	public void run() {
		// A suspend requested while the job was still queued takes effect before anything is
		// fetched. No folder has been chosen yet, so nothing gets deleted.
		if (suspendRequested) {
			markSuspended();
			return;
		}
		statusType = ReferenceDataItemDownloadStatusType.RUNNING;
		File tempDir = null;
		try {
			String url = request.getUrl();
			String partial = getPartialDownload(url);
			File target;
			// A recorded partial file is appended to only if it still exists. When an earlier end
			// has already deleted its folder, the isFile check fails and a fresh folder is made.
			if (partial != null && new File(partial).isFile()) {
				target = new File(partial);
				tempDir = target.getParentFile();
			} else {
				tempDir = getTempDirProvider().createTempDir();
				// The name is the target name followed by everything from the first dot of the
				// URL's last path segment. For example, .../genes.gtf.gz with target name Genes
				// gives Genes.gtf.gz, and a segment with no dot adds nothing. The path is recorded
				// at once so that a later run finds this file.
				target = new File(tempDir, request.getTargetName() + url.substring(url.lastIndexOf('/') + 1).replaceFirst("^[^.]*", ""));
				putPartialDownload(url, target.getAbsolutePath());
			}
			activity.setCurrentActivity("Downloading " + request.getTargetName());
			// The file's current length, 0 for a new file, is passed to open with the URL, and the
			// output stream appends. A resumed run therefore continues after the bytes already on
			// disk.
			try (InputStream in = OnlineReferenceDataCombinedSource.open(url, target.length());
					OutputStream out = new FileOutputStream(target, true)) {
				byte[] block = new byte[8192];
				// read returns -1 at the end of the stream. Each block of up to 8192 bytes is
				// written before the stop and suspend checks, so the file holds everything read up
				// to that point.
				for (int n = in.read(block); n >= 0; n = in.read(block)) {
					out.write(block, 0, n);
					activity.checkStop();
					if (suspendRequested) {
						markSuspended();
						// Clearing tempDir stops the finally block from deleting the partial file
						// that a resume needs.
						tempDir = null;
						return;
					}
				}
			}
			String md5sum = request.getMd5sum();
			// An absent or empty expected sum skips the check. The comparison ignores case because
			// md5 yields lower-case hex.
			if (md5sum != null && !md5sum.isEmpty() && !md5sum.equalsIgnoreCase(md5(target))) {
				throw new IOException("The MD5 sum of " + target.getName() + " is not " + md5sum);
			}
			// Progress stays at 0 during the download and jumps to 0.5 once the sum is checked.
			// The same activity object is handed to the import.
			activity.setProgress(0.5);
			activity.setCurrentActivity("Importing " + request.getTargetName());
			getReferencePersistenceHandler().insertNewReferenceFile(target, request.getPath(), request.getTargetName(), request.getLocation(), activity);
			activity.setProgress(1);
			// The status is set before onCompleted, so a status query made from inside the
			// callback already sees COMPLETED.
			statusType = ReferenceDataItemDownloadStatusType.COMPLETED;
			onCompleted();
		} catch (InterruptedException e) {
			statusType = ReferenceDataItemDownloadStatusType.CANCELLED;
			onCancelled();
		} catch (Exception e) {
			statusType = ReferenceDataItemDownloadStatusType.FAILED;
			failedMessage = e.getMessage();
			onFailure("Failed to download " + request.getTargetName(), e);
		} finally {
			// tempDir is set at every end except suspension, so completed, cancelled and failed
			// jobs have their folder removed. A failed delete only records its message; the status
			// stays as it was.
			if (tempDir != null) {
				try {
					getTempDirProvider().deleteTempDir(tempDir);
				} catch (IOException e) {
					failedMessage = e.getMessage();
				}
			}
		}
	}

	/** The MD5 sum of the file, read block by block. */
	private static String md5(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// DigestInputStream updates the digest with every byte read. Draining it into a null
		// stream hashes the whole file without holding it in memory.
		try (InputStream in = new DigestInputStream(Files.newInputStream(file.toPath()), digest)) {
			in.transferTo(OutputStream.nullOutputStream());
		}
		// The 16-byte digest becomes 32 lower-case hex characters.
		return HexFormat.of().formatHex(digest.digest());
	}

	private void finish() {
		// The write lock guards the shared maps. moveFromActiveToFinished ignores a token that is
		// no longer active.
		jobs.lockForWrite();
		try {
			jobs.moveFromActiveToFinished(token);
		} finally {
			jobs.unlockForWrite();
		}
	}

	public void onCompleted() {
		// Each end moves the job before telling the callback. A retry requested from inside the
		// callback then finds the job among the finished ones.
		finish();
		callback.onCompleted();
	}

	public void onCancelled() {
		finish();
		callback.onCancelled();
	}

	public void onFailure(String message, Exception e) {
		finish();
		callback.onFailure(message, e);
	}

	private void markSuspended() {
		// Unlike the other ends, suspension does not call finish. The job stays active, so cancel
		// and resume can still find it and the downloader's duplicate check still matches it.
		statusType = ReferenceDataItemDownloadStatusType.SUSPENDED;
		activity.setCurrentActivity("Suspended");
		callback.onSuspended();
	}

	void onRetry() {
		// Called by retryItem after it has moved the token back to the active jobs. The token
		// stays the same and the old failure message is cleared.
		statusType = ReferenceDataItemDownloadStatusType.ENQUEUED;
		failedMessage = null;
		callback.onRetry();
		start();
	}
}
