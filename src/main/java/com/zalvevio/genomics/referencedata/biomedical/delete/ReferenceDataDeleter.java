/*
 * Deletes a reference data element at a reference data location through a lazily created
 * singleton. It fetches the downloaded references for the location and selects the entries whose
 * organism, location and version equal the element's. Each entry is removed from the persistence
 * model, waiting up to WAIT_SECONDS for the asynchronous removal. The removal handler then drops
 * the entry from the downloaded references, writes them back and releases its latch. If an entry's
 * path cannot be resolved, the references are force-reloaded and the whole deletion is tried once
 * more; listeners run only after every entry of the element has been removed.
 */
package com.zalvevio.genomics.referencedata.biomedical.delete;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.persistence.model.VoidResultHandler;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.server.facade.impl.ServerFacadeImpl;
import com.zalvevio.api.server.facade.model.login.LoginManager;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.datatypes.references.ReferenceDataElement;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProvider;
import com.zalvevio.genomics.referencedata.biomedical.download.ReferenceDataDownloadedReferencesProviderException;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ReferenceDataDeleter {
	
	/**
	 * Upper bound, in seconds, on waiting for each removal before it is reported as a failure.
	 */
	private static final int WAIT_SECONDS = 20;
	
	/**
	 * Called in registration order after each successful deletion.
	 */
	private final Collection<ReferenceDataDeleteListener> listeners = new ArrayList<>();
	
	private ReferenceDataDeleter() { }
	
	public void addListener(ReferenceDataDeleteListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(ReferenceDataDeleteListener listener) {
		listeners.remove(listener);
	}
	
	public boolean deleteElement(ReferenceDataElement element, ReferenceDataLocation rdl) throws ReferenceDataDeleteException {
		// Server deletion requires a logged-in admin and is checked before any lookup.
		if (ReferenceDataLocation.SERVER == rdl) {
			if (!canDeleteOnServer()) {
				throw new ReferenceDataDeleteException("No permissions to delete on server");
			}
		}
		// A lookup failure may come from stale downloaded references. The second attempt after the
		// reload is not caught, so a repeated lookup failure reaches the caller as a
		// ReferenceDataDeleteException subtype.
		try {
			return doDeleteElement(element, rdl);
		}
		catch (FailedToLookupElementToDeleteException e) {
			// Update from repo to check, then try once more
			ReferenceDataDownloadedReferencesProvider.getInstance().forceReload(rdl);
			// Try again
			return doDeleteElement(element, rdl);
		}
	}

	/**
	 * True only when a session is logged in and that session is an admin.
	 */
	static boolean canDeleteOnServer() {
		LoginManager loginManager = ServerFacadeImpl.getFacade().getLoginManager();
		return loginManager.isLoggedIn() && loginManager.getLoginSession().isAdmin();
	}

	/**
	 * Returns false, without notifying listeners, when no downloaded entry matches. Otherwise it
	 * deletes each match in turn; an exception on any entry ends the loop before listeners are
	 * called.
	 */
	private boolean doDeleteElement(ReferenceDataElement element, ReferenceDataLocation rdl) throws ReferenceDataDeleteException, FailedToLookupElementToDeleteException {
		DownloadedReferences downloadedReferences;
		try {
			downloadedReferences = ReferenceDataDownloadedReferencesProvider.getInstance().getDownloadedReferences(rdl);
		} catch (ReferenceDataDownloadedReferencesProviderException e) {
			throw new ReferenceDataDeleteException("Failed to identify downloaded elements", e);
		}
		Collection<DownloadedReferenceData> downloadedDatas = selectForElement(downloadedReferences, element);
		if (downloadedDatas.isEmpty()) {
			return false;
		}
		for (DownloadedReferenceData dlData : downloadedDatas) {
			delete(downloadedReferences, dlData, rdl);
		}
		for (ReferenceDataDeleteListener listener : listeners) {
			listener.onDeletedElement(element, rdl);
		}
		return true;
	}

	private void delete(DownloadedReferences downloadedReferences, DownloadedReferenceData dlData, ReferenceDataLocation rdl) throws ReferenceDataDeleteException, FailedToLookupElementToDeleteException {
		ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(rdl);
		ReferencePersistenceModelManager pmm = ReferenceDataManagerFactory.getPersistenceModelManager();
		ReferencePersistenceModel rpm = pmm.getReferenceModel(rml);
		String path = dlData.getPath();
		// A path such as "a/b/c" becomes the segments a, b and c, which are walked through the
		// reference model.
		String[] split = StringTools.split(path, '/');
		ReferencePersistenceContainer objectFromPath;
		try {
			// A lookup failure becomes FailedToLookupElementToDeleteException so deleteElement can
			// reload and retry.
			objectFromPath = (ReferencePersistenceContainer) PersistenceUtil.getObjectFromPath(split, rpm);
		} catch (PersistenceException e) {
			throw new FailedToLookupElementToDeleteException("Failed to look up " + path, e);
		}
		
		// Also update and write to server/local at the same time
		
		AlsoRemoveFromDownloadedReferencesHandler handler = new AlsoRemoveFromDownloadedReferencesHandler(downloadedReferences, dlData, rpm);
		// Removal completes asynchronously, and the handler's latch is released on either outcome.
		rpm.removeReferenceVersion(objectFromPath, handler);
		boolean finished;
		try {
			// A false result means the latch was not released within WAIT_SECONDS.
			finished = handler.await(WAIT_SECONDS);
		} catch (InterruptedException e) {
			throw new ReferenceDataDeleteException("Interrupted while awaiting deletion");
		}
		if (!finished) {
			throw new ReferenceDataDeleteException("Took more than " + WAIT_SECONDS + " seconds deleting " + dlData.getName());
		}
		// A released latch without success means either handleException recorded a cause or the
		// handler finished without one.
		if (!handler.isSuccess()) {
			PersistenceException e = handler.getException();
			if (e != null) {
				throw new ReferenceDataDeleteException("Failed to delete " + dlData.getName() + " (" + e.getMessage() + ")", e);
			}
			else {
				throw new ReferenceDataDeleteException("Failed to delete " + dlData.getName() + " - neither success nor failure");
			}
		}
	}
	
	/**
	 * Result handler that, once the version is removed, also takes the entry out of the downloaded
	 * references and persists them. It records success or the exception and releases a latch with
	 * a count of one, which the waiting thread in delete blocks on.
	 */
	private static class AlsoRemoveFromDownloadedReferencesHandler extends VoidResultHandler {

		private boolean success;
		private PersistenceException exception;
		private final DownloadedReferences downloadedReferences;
		private final DownloadedReferenceData dlData;
		private final ReferencePersistenceModel rpm;
		private final CountDownLatch latch = new CountDownLatch(1);
		
		public AlsoRemoveFromDownloadedReferencesHandler(DownloadedReferences downloadedReferences, DownloadedReferenceData dlData, ReferencePersistenceModel rpm) {
			this.downloadedReferences = downloadedReferences;
			this.dlData = dlData;
			this.rpm = rpm;
		}

		/**
		 * A failed write is routed to handleException, so the deletion is reported as failed even
		 * though the version itself was removed.
		 */
		protected void handleResult() {
			Collection<DownloadedReferenceData> refDatas = downloadedReferences.getReferenceDatas();
			refDatas.remove(dlData);
			try {
				rpm.updateReference(downloadedReferences, null, NullActivity.INSTANCE);
			} catch (InterruptedException e) {
				// Ignore
			} catch (PersistenceException e) {
				handleException(e);
				return;
			}
			success = true;
			latch.countDown();
		}

		/**
		 * Records the cause and releases the latch; success stays false.
		 */
		protected void handleException(PersistenceException e) {
			exception = e;
			latch.countDown();
		}
		
		public boolean await(int seconds) throws InterruptedException {
			return latch.await(seconds, TimeUnit.SECONDS);
		}
		
		public boolean isSuccess() {
			return success;
		}
		
		public PersistenceException getException() {
			return exception;
		}
	}

	/**
	 * Matches on organism, location and version only, ignoring the element's name, so several
	 * entries can be returned.
	 */
	private Collection<DownloadedReferenceData> selectForElement(DownloadedReferences downloadedReferences, ReferenceDataElement element) {
		Collection<DownloadedReferenceData> result = new ArrayList<>();
		Collection<DownloadedReferenceData> refDatas = downloadedReferences.getReferenceDatas();
		String organism = element.getOrganism();
		String location = element.getLocation();
		String version = element.getVersion();
		for (DownloadedReferenceData refData : refDatas) {
			if (organism.equals(refData.getOrganism()) && location.equals(refData.getLocation()) && version.equals(refData.getVersion())) {
				result.add(refData);
			}
		}
		return result;
	}
	
	private static ReferenceDataDeleter instance;

	/**
	 * Synchronized so that concurrent first calls create a single shared instance.
	 */
	public static synchronized ReferenceDataDeleter getInstance() {
		if (instance == null) {
			instance = new ReferenceDataDeleter();
		}
		return instance;
	}

}
