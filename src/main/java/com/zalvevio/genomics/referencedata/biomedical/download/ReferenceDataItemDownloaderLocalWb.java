/*
 * Downloads reference data items on the workbench, using requests that carry a
 * DownloadedReferencesUpdateRequest. downloadItem only accepts that request type, and the
 * job-building hook creates a job that uses that update request once the download completes. Jobs
 * record partial downloads and their temp directories in TempDataDownloadRegister through a shared
 * temp-dir provider. A logout listener, added by the constructor, reads the shared
 * downloadItemJobs under its read lock to warn about jobs targeting the server and to cancel them
 * after logout.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;
import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadResponse;
import com.zalvevio.api.server.facade.impl.ServerFacadeImpl;
import com.zalvevio.api.server.facade.model.login.LogOutVeto;
import com.zalvevio.api.server.facade.model.login.LogoutAdapter;
import com.zalvevio.client.thin.model.CLCClientSession;
import com.zalvevio.genomics.base.referencedata.download.BiomedicalReferenceDataItemDownloadCallback;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadException;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloadJob;
import com.zalvevio.genomics.base.referencedata.download.ReferenceDataItemDownloaderLocal;
import com.zalvevio.genomics.base.referencedata.download.UpdateDownloadedReferencesException;
import com.zalvevio.genomics.base.referencedata.download.UpdateDownloadedReferencesResult;
import com.zalvevio.genomics.referencedata.ReferencePersistenceHandlerWb;
import com.zalvevio.referencedata.DefaultTempDirProvider;
import com.zalvevio.referencedata.TempDataDownloadRegister;
import com.zalvevio.referencedata.TempDirProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Handles downloading reference data items in the Workbench by putting the
 * reference data in the Download area.
 */
class ReferenceDataItemDownloaderLocalWb extends ReferenceDataItemDownloaderLocal {

	public ReferenceDataItemDownloaderLocalWb() {
		// Each constructed instance adds its own listener to the facade's login manager.
		ServerFacadeImpl.getFacade().getLoginManager().addListener(new CheckForCurrentDownloadsListener());
	}

	/** {@inheritDoc} */
	@Override
	public ReferenceDataItemDownloadResponse downloadItem(
		ReferenceDataItemDownloadRequest request,
		BiomedicalReferenceDataItemDownloadCallback callback)
			throws ReferenceDataItemDownloadException {
		// This check is what makes the cast in createNewItemDownloadJob hold for requests that
		// come through here; a plain request fails with IllegalArgumentException before the
		// superclass is called.
		if (!(request instanceof ReferenceDataItemDownloadRequestWb)) {
			throw new IllegalArgumentException(
				"Request must be of class " + ReferenceDataItemDownloadRequestWb.class.getName() +
				" when executed on the workbench");
		}
		return super.downloadItem(request, callback);
	}

	protected boolean isItemDownloaded(ReferenceDataItemDownloadRequest request) {
		// Always reports the item as not yet downloaded.
		return false;
	}

	protected ReferenceDataItemDownloadJob createNewItemDownloadJob(
		ReferenceDataItemDownloadRequest request,
		BiomedicalReferenceDataItemDownloadCallback callback) {
		// The cast depends on the type check in downloadItem.
		return new ReferenceDataItemDownloadJobWb(
			(ReferenceDataItemDownloadRequestWb) request, callback);
	}

	/** A ReferenceDataItemDownloadJob with WB specific features */
	private class ReferenceDataItemDownloadJobWb extends ReferenceDataItemDownloadJob {

		private final ReferenceDataItemDownloadRequestWb request;

		public ReferenceDataItemDownloadJobWb(
			ReferenceDataItemDownloadRequestWb request,
			BiomedicalReferenceDataItemDownloadCallback callback) {
			// Passes the outer downloader's downloadItemJobs, so this job shows up in the logout
			// listener's scans of active jobs.
			super(
				request,
				downloadItemJobs,
				getJobExecutor(),
				callback);
			this.request = request;
		}

		public String getPartialDownload(String url) {
			// Partial downloads are looked up by URL in TempDataDownloadRegister, where
			// putPartialDownload stores them.
			return TempDataDownloadRegister.getPartialDownload(url);
		}

		public void putPartialDownload(String url, String absolutePath) {
			TempDataDownloadRegister.putPartialDownload(url, absolutePath);
		}

		public TempDirProvider getTempDirProvider() {
			// Every job shares one provider instance, so each temp directory it creates or deletes
			// is also recorded in or removed from the register.
			return ReferenceDataWorkbenchDownloadTempDirProvider.WORKBENCH_INSTANCE;
		}

		/** {@inheritDoc} */
		@Override
		public void onCompleted() {
			// Update the DownloadedReferencesHandler now that the job has been completed
			final DownloadedReferencesHandlerWb drdh = DownloadedReferencesHandlerWb.getInstance();
			// The update runs with NullActivity, so it has no progress reporting.
			final Activity activity = NullActivity.INSTANCE;
			try {
				final DownloadedReferencesUpdateRequest downloadedReferencesUpdateRequest =
					request.getDownloadedReferencesUpdateRequest();
				final UpdateDownloadedReferencesResult result =
					drdh.referenceDataItemDownloaded(downloadedReferencesUpdateRequest, activity);

				// The job is only finished according to the outcome of the update
				switch (result.getType()) {
				// STALE falls through to SUCCESS, so an update judged stale still completes the
				// job normally.
				case STALE:
				case SUCCESS: super.onCompleted();  break;
				case CANCELLED: super.onCancelled();
				}
			} catch (UpdateDownloadedReferencesException ex) {
				// Even when the files were downloaded, a failed references update marks the whole
				// job as failed.
				super.onFailure("Failed to update downloaded references", ex);
			}
		}

		@Override
		public ReferencePersistenceHandlerWb getReferencePersistenceHandler() {
			return ReferencePersistenceHandlerWb.getInstanceWb();
		}
	}

	/** {@link TempDirProvider} class for workbench downloads */
	private static class ReferenceDataWorkbenchDownloadTempDirProvider extends DefaultTempDirProvider {

		public static final ReferenceDataWorkbenchDownloadTempDirProvider WORKBENCH_INSTANCE =
			new ReferenceDataWorkbenchDownloadTempDirProvider();

		@Override
		public File createTempDir() throws IOException {
			final File tempDir = super.createTempDir();
			// The directory is registered only after super.createTempDir returns, so a creation
			// that throws leaves nothing in the register.
			TempDataDownloadRegister.addDirectory(tempDir.getPath());
			return tempDir;
		}

		@Override
		public void deleteTempDir(File tempDir) throws IOException {
			super.deleteTempDir(tempDir);
			// Removal comes after deletion, so if super.deleteTempDir throws IOException the
			// directory stays registered.
			TempDataDownloadRegister.removeDirectory(tempDir.getPath());
		}
	}

	/**
	 * Logout listener. Warns about running downloads to the server before
	 * logout and cancels them once the logout has succeeded.
	 */
	private class CheckForCurrentDownloadsListener extends LogoutAdapter{

		public LogOutVeto logoutImminent(CLCClientSession clientSession) {
			// Only jobs targeting SERVER are counted; local downloads never trigger the warning.
			final int numJobCount = getActiveDownloadToServerJobCount();
			if (numJobCount > 0) {
				final String message;
				// One job gets the singular wording; three jobs give "There are 3 reference data
				// download processes running...".
				if (numJobCount == 1) {
					message = "There is a reference data download process running. If you choose to log out now, some of the data will not be downloaded";
				} else {
					message = "There are " + numJobCount + " reference data download processes running. If you choose to log out now, some of the data will not be downloaded";
				}
				return new LogOutVeto(true, message);
			}
			return new LogOutVeto(false, "");
		}

		public void logoutSucceeded() {
			// Tokens are collected under the read lock and cancelled only after it is released, so
			// cancelItem never runs while this listener holds the lock.
			final Collection<String> toCancel = new ArrayList<String>();
			downloadItemJobs.lockForRead();
			try {
				Collection<ReferenceDataItemDownloadJob> activeJobs = downloadItemJobs.getActiveJobs();

				for (ReferenceDataItemDownloadJob job : activeJobs) {
					// Uses the same SERVER test as getActiveDownloadToServerJobCount, so the jobs
					// the warning counted are the ones considered here.
					if (job.getTarget() == ReferenceDataLocation.SERVER) {
						toCancel.add(job.getToken());
					}
				}
			} finally {
				downloadItemJobs.unlockForRead();
			}
			for (String token : toCancel) {
				cancelItem(token);
			}
		}

		/**
		 * @return Number of download to server jobs currently running
		 */
		private int getActiveDownloadToServerJobCount() {
			int result = 0;
			// The lock keeps the job collection stable while it is counted; the finally block
			// releases it even if iteration throws.
			downloadItemJobs.lockForRead();
			try {
				Collection<ReferenceDataItemDownloadJob> activeJobs = downloadItemJobs.getActiveJobs();

				for (ReferenceDataItemDownloadJob job : activeJobs) {
					if (job.getTarget() == ReferenceDataLocation.SERVER) {
						result++;
					}
				}
			} finally {
				downloadItemJobs.unlockForRead();
			}
			return result;
		}
	}
}
