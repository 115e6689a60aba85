package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetailPersistenceHandler;
import com.zalvevio.genomics.referencedata.bundle.detail.SaveResult;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExportCallback;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExportJob;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExportRequest;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleExporter;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportCallback;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportJob;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportPreview;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportPreviewRequest;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImportRequest;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleImporter;
import com.zalvevio.genomics.referencedata.bundle.importexport.ReferenceDataBundleMetadataReader;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataContainerImportListener;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportExportProcess;
import com.zalvevio.genomics.referencedata.importexport.rollback.ReferenceDataImportRollbackContribution;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.StringUtils;

/**
 * The facade that sits in front of the ReferenceDataBundle API/back-end.
 */
public class ReferenceDataBundleFacade {

	/**
	 * Name of the bundles root folder. All bundles are rooted under this folder
	 */
	public static final String BUNDLE_ROOT_NAME = "Imported";

	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static ReferenceDataBundleFacade instance;

	private final WorkbenchManager manager;

	/**
	 * Each registry is read under lockForRead and changed under lockForWrite. The jobs are given
	 * their registry when they are constructed.
	 */
	private final ReferenceDataJobs<ReferenceDataBundleJob>       bundleJobs  = new ReferenceDataJobs<ReferenceDataBundleJob>();
	private final ReferenceDataJobs<ReferenceDataBundleExportJob> exportJobs  = new ReferenceDataJobs<ReferenceDataBundleExportJob>();
	private final ReferenceDataJobs<ReferenceDataBundleImportJob> importJobs  = new ReferenceDataJobs<ReferenceDataBundleImportJob>();
	/**
	 * Guards listeners. Readers take snapshots under the read lock, and add and remove use the
	 * write lock.
	 */
	private final ReadWriteLock                                   listenersLock = new ReentrantReadWriteLock();
	private final Collection<ReferenceDataBundleListener>         listeners     = new ArrayList<ReferenceDataBundleListener>();

	private final ReferenceDataBundleDetailPersistenceHandler detailPersistenceHandler = new ReferenceDataBundleDetailPersistenceHandler();
	private final NotifyDeleteBundleOnRollback bundleRollbackContribution = new NotifyDeleteBundleOnRollback();
	private final ReferenceDataContainerImportListener bundleContainerImportListener = new InterceptBundleCreationOnContainerImportListener();

	/**
	 * Create facade
	 */
	ReferenceDataBundleFacade(final WorkbenchManager manager) {
		// Accepts any manager, and processes started by this facade are registered with that
		// manager.
		this.manager = manager;
	}

	/**
	 * Create facade with shared WorkbenchManager
	 */
	private ReferenceDataBundleFacade() {
		this(WorkbenchManager.getSharedInstance());
	}

	/**
	 * Gets the bundles at the specified location.
	 */
	public Collection<ReferenceDataBundle> getBundles(final ReferenceDataLocation rdl) throws ReferenceDataBundleException {
		// Get the persisted bundles
		final Collection<ReferenceDataBundle> byPersistence = getBundlesByPersistence(rdl);

		// Copy them for lookup for currently bundling or importing
		final Set<ReferenceDataBundleKey> keysByPersistence = new HashSet<ReferenceDataBundleKey>();
		// Keys of persisted bundles are collected so that a bundle already on disk is not listed
		// again when a job for it is still running. The persisted entry takes precedence.
		for (final ReferenceDataBundle each : byPersistence) {
			keysByPersistence.add(each.getKey());
		}

		// Begin by copying the persisted collection
		final Collection<ReferenceDataBundle> result = new ArrayList<ReferenceDataBundle>(byPersistence);

		// Add currently bundling or importing if not already listed
		final Collection<ReferenceDataBundle> currentlyBundling = getCurrentlyBundlingOrImporting(rdl);
		for (final ReferenceDataBundle each : currentlyBundling) {
			if (!keysByPersistence.contains(each.getKey())) {
				result.add(each);
			}
		}

		return result;
	}
	
	/**
	 * Gets the details for the specified bundles
	 * @param bundle The bundle
	 * @return The details or null if no details
	 */
	public ReferenceDataBundleDetail getBundleDetail(final ReferenceDataBundle bundle) throws ReferenceDataBundleException {
		final ReferencePersistenceContainer bundlePersistenceContainer = getBundlePersistenceContainer(bundle);
		final ReferenceDataBundleDetail bundleDetail = detailPersistenceHandler.getDetails(bundlePersistenceContainer);
		return bundleDetail;
	}
	
	/**
	 * Add finalization details for the specified bundle
	 * @param bundle The bundle
	 * @param bundleDetail The finalization details
	 * @return true if the details are added
	 * @throws ReferenceDataBundleException
	 */
	public boolean addBundleDetail(final ReferenceDataBundle bundle, final ReferenceDataBundleDetail bundleDetail) throws ReferenceDataBundleException {
		final ReferencePersistenceContainer bundlePersistenceContainer = getBundlePersistenceContainer(bundle);
		// Details are saved without progress reporting.
		final Activity activity = NullActivity.INSTANCE;
		
		final SaveResult saveResult;
		try {
			// An interruption is wrapped as a checked bundle exception, so callers see a single
			// exception type.
			saveResult = detailPersistenceHandler.saveDetails(bundlePersistenceContainer, bundleDetail, activity);
		} catch (InterruptedException e) {
			throw new ReferenceDataBundleException("Unexpected interruption saving bundle details", e);
		}
		
		// Return true if the bundle does not already have details
		if (saveResult.isAlreadyExists()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Delete the specified bundle
	 */
	public void delete(final ReferenceDataBundle bundle) throws ReferenceDataBundleException {
		final ReferencePersistenceContainer container = getBundlePersistenceContainer(bundle);
		// A bundle container's parent is the bundles root folder, from which the bundle is removed
		// as a reference.
		final ReferencePersistenceContainer bundlesRoot = (ReferencePersistenceContainer) container.getParent();
		// The transaction comes from the bundle's own persistence model, so the removal is
		// committed or rolled back as one unit.
		final PersistenceTransaction tx = container.getPersistenceModel().beginTransaction();
		try {
			bundlesRoot.removeReference(container, tx);
			tx.commit();
		} catch (final PersistenceException e) {
			// The transaction is rolled back before the wrapped exception is thrown, so a failed
			// delete leaves the bundles root unchanged.
			tx.rollback();
			throw new ReferenceDataBundleException("Failed to delete directory for " + bundle.getName(), e);
		}
		// Listeners hear of the deletion only after the commit succeeds. A failed removal rolls
		// back and throws before this point.
		final Collection<ReferenceDataBundleListener> curListeners = getListenersSnapshot();
		for (final ReferenceDataBundleListener listener : curListeners) {
			listener.onBundleDeleted(bundle);
		}
	}
	
	/**
	 * Returns true if the specified bundle exists at the desired location
	 * @param bundle
	 * @param dataLocation
	 * @return
	 */
	public boolean existsOnLocation(final ReferenceDataBundle bundle, ReferenceDataLocation dataLocation) throws ReferenceDataBundleException {
		final ReferencePersistenceModel referenceModel = getReferenceModel(dataLocation);
		final String[] path = getPathRelativeToReferencePersistenceModel(bundle);
		try {
			return PersistenceUtil.existsObjectFromPath(path, referenceModel);
		} catch (final PersistenceException e) {
			throw new ReferenceDataBundleException("Failed to check existence of " + bundle.getName());
		}
	}

	/**
	 * Returns true if the bundle exists
	 * @param bundle The bundle to check
	 * @return True if exists
	 */
	public boolean exists(final ReferenceDataBundle bundle) throws ReferenceDataBundleException {
		// Existence is checked at the location the bundle itself carries.
		final ReferenceDataLocation dataLocation = bundle.getLocation();
		return existsOnLocation(bundle, dataLocation);
	}
	
	/**
	 * Returns true if the bundle is finalized. This may throw exceptions if the bundle does not exists.
	 * @param bundle The bundle to check
	 * @return True if the bundle is finalized
	 */
	public boolean isFinalized(ReferenceDataBundle bundle) throws ReferenceDataBundleException {
		final ReferenceDataBundleDetail bundleDetail = getBundleDetail(bundle);
		// A bundle counts as finalized exactly when a detail object is stored for it.
		return bundleDetail != null;
	}
	
	/**
	 * Returns the same as <code>exists(bundle) && isFinalized(bundle)</code>
	 * @param bundle The bundle to check
	 * @return True if the bundle is finalized
	 */
	public boolean existsAndFinalized(ReferenceDataBundle bundle) throws ReferenceDataBundleException {
		// The short-circuit matters. isFinalized may throw for a missing bundle, so it is only
		// asked once exists() is true. A missing bundle gives false, not an exception.
		return exists(bundle) && isFinalized(bundle);
	}

	/**
	 * Gets the root persistence container of the bundle
	 * @param bundle The bundle to get the persistence container of
	 * @return The persistence container.
	 * @throws ReferenceDataBundleException if the bundle does not exist (or something else goes wrong)
	 */
	public ReferencePersistenceContainer getBundlePersistenceContainer(final ReferenceDataBundle bundle) throws ReferenceDataBundleException {
		final ReferencePersistenceModel referenceModel = getReferenceModel(bundle.getLocation());
		final String[] path = getPathRelativeToReferencePersistenceModel(bundle);
		try {
			// A missing bundle surfaces here as a ReferenceDataBundleException wrapping the
			// PersistenceException.
			final ReferencePersistenceContainer container = (ReferencePersistenceContainer) PersistenceUtil.getObjectFromPath(path, referenceModel);
			return container;
		} catch (PersistenceException e) {
			final String name = bundle.getName();
			throw new ReferenceDataBundleException("Failed to look up directory for " + name, e);
		}
	}

	/**
	 * Start mirroring the bundle on the given target reference location
	 * @param bundle The bundle to mirror
	 * @param target The location to mirror onto
	 * @return ReferenceDataBundleResponse
	 * @throws ReferenceDataBundleException
	 */
	public ReferenceDataBundleResponse startMirroring(final ReferenceDataBundle bundle, final ReferenceDataLocation target, final ReferenceDataBundleCallback callback) throws ReferenceDataBundleException {
		final ReferencePersistenceContainer persistenceContainer = getBundlePersistenceContainer(bundle);
		final Collection<ObjectToBundle> objectsToBundle = ObjectToBundleHelper.getRootedInExclusive(persistenceContainer);
		// The mirrored bundle keeps the source bundle's name on the target location.
		final ReferenceDataBundleRequest request = new ReferenceDataBundleRequest(bundle.getName(), target, objectsToBundle);
		return startBundling(request, callback);
	}
	
	/**
	 * Start bundling objects in the given container
	 * @param request The request
	 * @return ReferenceDataBundleResponse
	 * @throws ReferenceDataBundleException
	 */
	public ReferenceDataBundleResponse startBundlingFromContainer(final ReferenceDataBundleFromContainerRequest request, final ReferenceDataBundleCallback callback) throws ReferenceDataBundleException {
		final PersistenceContainer sourceContainer = request.getSourceContainer();
		final Collection<ObjectToBundle> objectsToBundle = ObjectToBundleHelper.getRootedInExclusive(sourceContainer);
		final ReferenceDataBundleRequest bundleRequest = new ReferenceDataBundleRequest(request.getBundleName(), request.getTarget(), objectsToBundle);
		final ReferenceDataBundleDetail detail = request.getDetail();
		// The detail is copied onto the request only when one was given, so a null detail leaves
		// the request unchanged.
		if (detail != null) {
			bundleRequest.setDetail(detail);
		}
		return startBundling(bundleRequest, callback);
	}

	/**
	 * Preview the specified bundle file before it is imported
	 * @param request The request to preview
	 * @return ReferenceDataBundleImportPreview
	 */
	public ReferenceDataBundleImportPreview previewBundleFromFile(final ReferenceDataBundleImportPreviewRequest request) throws ReferenceDataBundleException {
		// Get the bundle name in the file
		final String bundleName = getBundleNameFromFile(request.getSourceFile());

		// Create the preview
		return new ReferenceDataBundleImportPreview(bundleName);
	}

	/**
	 * Start importing the specified file
	 * @param request The request to start
	 * @return ReferenceDataBundleResponse
	 */
	public ReferenceDataBundleResponse importBundleFromFile(final ReferenceDataBundleImportRequest request, final ReferenceDataBundleImportCallback callback) throws ReferenceDataBundleException {
		// The bundle name comes from the file's metadata, not from the request, and it determines
		// the target bundle the job creates.
		final String bundleName = getBundleNameFromFile(request.getSourceFile());

		// Create the job and target bundle
		final ReferenceDataBundleImportJob importJob = new ReferenceDataBundleImportJob(request, importJobs, bundleName, callback);
		final ReferenceDataBundle bundle = importJob.getTargetBundle();

		// Prevent import to finalized bundles only if that setting is active
		if (isCannotAddToFinalizedBundle()) {
			checkNotFinalized(bundle);
		}

		// Add a callback to notify listeners
		importJob.addCallback(new NotifyListenersAndDeleteOnCancelBundleImportCallback(bundle));

		// The write lock is held across registering the job and starting its process. Readers such
		// as isCurrentlyImporting and getBundles wait until both steps are done, and the lock is
		// released even if starting the process throws.
		importJobs.lockForWrite();
		try {
			final String token = importJob.getToken();
			importJobs.addJob(token, importJob);

			// Create and start the import process
			final ReferenceDataBundleImporter importer = new ReferenceDataBundleImporter(importJob);
			final ReferenceDataImportExportProcess process = new ReferenceDataImportExportProcess(manager, importer);
			startProcess(process);

			// Create and return response
			return ReferenceDataBundleResponse.started(token, bundle);

		} finally {
			importJobs.unlockForWrite();
		}
	}

	/**
	 * Preview the specified bundle request
	 * @param request The request to preview
	 * @return The preview
	 * @throws ReferenceDataBundleException if errors occur
	 */
	public ReferenceDataBundlePreview previewBundling(final ReferenceDataBundleRequest request) throws ReferenceDataBundleException {
		final String bundleName = request.getBundleName();
		final ReferenceDataLocation target = request.getTarget();
		final ReferenceDataBundle bundle = new ReferenceDataBundle(bundleName, target);

		// If the bundle does not exist, return
		if (!exists(bundle)) {
			// A bundle that does not exist yet can have no conflicts, so no objects are checked.
			return ReferenceDataBundlePreview.bundleDoesNotExist();
		}

		// Refuse to add to finalized bundles only if that setting is active
		if (isCannotAddToFinalizedBundle() && isFinalized(bundle)) {
			return ReferenceDataBundlePreview.bundleFinalized();
		}

		// Get the bundle container
		final ReferencePersistenceContainer bundlePersistenceContainer = getBundlePersistenceContainer(bundle);
		
		// Create a collection of objects that already exist in the target bundle
		final Collection<ObjectToBundle> objects = request.getObjects();
		final Collection<ObjectToBundle> alreadyExists = new ArrayList<ObjectToBundle>();
		for (final ObjectToBundle each : objects) {
			// The lookup path is the object's folder path plus its own name, relative to the
			// bundle container. For example, path [a, b] and name x give [a, b, x] under the
			// bundle.
			final List<String> pathInBundle = new ArrayList<String>(each.getPath());
			pathInBundle.add(each.getName());
			final String[] asArray = pathInBundle.toArray(new String[pathInBundle.size()]);
			try {
				// Path already exists in the target bundle
				if (PersistenceUtil.existsObjectFromPath(asArray, bundlePersistenceContainer)) {
					alreadyExists.add(each);
				}
			} catch (PersistenceException e) {
				throw new ReferenceDataBundleException("Failed to check for existence of " + pathInBundle, e);
			}
		}
		
		// Create and return the preview
		return new ReferenceDataBundlePreview(alreadyExists);
	}

	/**
	 * Start the specified bundle request
	 * @param request The request to start bundling
	 * @param callback The callback to return results to
	 * @return ReferenceDataBundleResponse
	 * @throws ReferenceDataBundleException
	 */
	public ReferenceDataBundleResponse startBundling(final ReferenceDataBundleRequest request, final ReferenceDataBundleCallback callback) throws ReferenceDataBundleException {
		// If there are no objects, return
		final Collection<ObjectToBundle> objects = request.getObjects();
		// An empty request returns before any job is created. No finalized check runs, and no
		// listener is notified.
		if (objects.isEmpty()) {
			return ReferenceDataBundleResponse.nothingToBundle();
		}

		// Create the job and target bundle
		final ReferenceDataBundleJob bundleJob = new ReferenceDataBundleJob(request, bundleJobs, callback);
		final ReferenceDataBundle bundle = bundleJob.getTargetBundle();

		// Prevent adding to finalized bundles only if that setting is active
		if (isCannotAddToFinalizedBundle()) {
			checkNotFinalized(bundle);
		}

		// Add a callback to notify listeners
		bundleJob.addCallback(new NotifyListenersAndDeleteOnCancelBundleCallback(bundle));

		// Get the token
		final String token = bundleJob.getToken();

		// Lock the collection of jobs
		bundleJobs.lockForWrite();
		try {
			// Store the job
			bundleJobs.addJob(token, bundleJob);

			// Create and start the process
			final ReferenceDataBundleProcess process = new ReferenceDataBundleProcess(manager, bundleJob);
			startProcess(process);

			// Compose and return response
			return ReferenceDataBundleResponse.started(token, bundle);

		} finally {
			bundleJobs.unlockForWrite();
		}
	}

	/**
	 * Forwards bundling job events to every listener registered when the event fires.
	 */
	private class NotifyListenersAndDeleteOnCancelBundleCallback implements ReferenceDataBundleCallback {

		private final ReferenceDataBundle bundle;

		public NotifyListenersAndDeleteOnCancelBundleCallback(final ReferenceDataBundle bundle) {
			super();
			this.bundle = bundle;
		}

		@Override
		public void onBundleCreated(final ReferenceDataBundle bundle) {
			final Collection<ReferenceDataBundleListener> curListeners = getListenersSnapshot();
			for (final ReferenceDataBundleListener listener : curListeners) {
				listener.onBundleCreated(bundle);
			}
		}

		@Override
		public void onDone(final ReferenceDataBundleObjectsResult result) {
			final Collection<ReferenceDataBundleListener> curListeners = getListenersSnapshot();
			for (final ReferenceDataBundleListener listener : curListeners) {
				listener.onBundleFinished(bundle, result);
			}
		}
	}

	/**
	 * existsAndFinalized is used rather than isFinalized, so a bundle that does not exist yet
	 * passes and can be created.
	 */
	private void checkNotFinalized(ReferenceDataBundle bundle) throws ReferenceDataBundleException {
		if (existsAndFinalized(bundle)) {
			throw new ReferenceDataBundleException("Bundle " + bundle.getName() + " has already been finalized");
		}
	}

	private String getBundleNameFromFile(final File sourceFile) throws ReferenceDataBundleException {
		final String bundleName = ReferenceDataBundleMetadataReader.getBundleName(sourceFile);
		return bundleName;
	}

	/**
	 * Turns import job outcomes into listener notifications carrying a result for the target
	 * bundle.
	 */
	private class NotifyListenersAndDeleteOnCancelBundleImportCallback implements ReferenceDataBundleImportCallback {

		private final ReferenceDataBundle bundle;

		public NotifyListenersAndDeleteOnCancelBundleImportCallback(final ReferenceDataBundle bundle) {
			super();
			this.bundle = bundle;
		}

		@Override
		public void onBundleCreated(final ReferenceDataBundle bundle) {
			final Collection<ReferenceDataBundleListener> curListeners = getListenersSnapshot();
			for (final ReferenceDataBundleListener listener : curListeners) {
				listener.onBundleCreated(bundle);
			}
		}

		@Override
		public void onCancelled() {
			onDone(new ReferenceDataBundleImportResult(ReferenceDataBundleResult.ReferenceDataBundleResultType.CANCELLED));
		}

		@Override
		public void onFailed(final String message, final Exception e) {
			// Only the message reaches listeners. The exception itself is not forwarded.
			onDone(new ReferenceDataBundleImportResult(ReferenceDataBundleResult.ReferenceDataBundleResultType.FAILURE, message));
		}

		@Override
		public void onCompleted() {
			onDone(new ReferenceDataBundleImportResult(ReferenceDataBundleResult.ReferenceDataBundleResultType.SUCCESS));
		}

		private void onDone(final ReferenceDataBundleImportResult result) {
			final Collection<ReferenceDataBundleListener> curListeners = getListenersSnapshot();
			for (final ReferenceDataBundleListener listener : curListeners) {
				listener.onBundleFinished(bundle, result);
			}
		}

		/**
		 * An immutable result. The failure message is null for cancelled and successful imports.
		 */
		private class ReferenceDataBundleImportResult implements ReferenceDataBundleResult {

			private final ReferenceDataBundleResultType resultType;
			private final String failedMessage;

			public ReferenceDataBundleImportResult(final ReferenceDataBundleResultType resultType, final String failedMessage) {
				super();
				this.resultType = resultType;
				this.failedMessage = failedMessage;
			}

			public ReferenceDataBundleImportResult(final ReferenceDataBundleResultType resultType) {
				this(resultType, null);
			}

			@Override
			public ReferenceDataBundleResultType getResultType() {
				return resultType;
			}

			@Override
			public String getFailedMessage() {
				return failedMessage;
			}
		}
	}

	/**
	 * Determines if the specified container has been created directly
	 * in the bundle root folder. If so, listeners are notified
	 */
	private class InterceptBundleCreationOnContainerImportListener implements ReferenceDataContainerImportListener {

		/**
		 * Fires for every imported container. Only a container whose parent is named like the
		 * bundles root is reported as a new bundle.
		 */
		@Override
		public void onContainerCreated(final ReferenceDataLocation rdl, final PersistenceContainer pc) {
			// If the container is not rooted in a bundle, return
			final PersistenceContainer parent = pc.getParent();
			// A container with no parent sits at the model root and cannot be a bundle.
			if (parent == null) {
				return;
			}
			if (!BUNDLE_ROOT_NAME.equals(parent.getName())) {
				return;
			}

			// Convert container location to its newly bundled counterpart
			final ReferenceDataBundle bundle = new ReferenceDataBundle(pc.getName(), rdl);

			// Notify listeners that this container is now available as a bundle
			final Collection<ReferenceDataBundleListener> curListeners = getListenersSnapshot();
			for( final ReferenceDataBundleListener listener : curListeners) {
				listener.onBundleCreated(bundle);
			}
		}
	}

	/**
	 * Will notify bundle listeners when bundle imports are rolled back
	 */
	private class NotifyDeleteBundleOnRollback implements ReferenceDataImportRollbackContribution {

		/**
		 * Reports a rolled-back container as a deleted bundle only when its parent is the bundles
		 * root. Other rollbacks are ignored.
		 */
		@Override
		public void onRolledbackPersistenceContainer(final ReferenceDataLocation dataLocation, final ReferencePersistenceContainer parentContainer, final ReferencePersistenceContainer container) {
			// If the parent container is not the bundle root, return
			if (!BUNDLE_ROOT_NAME.equals(parentContainer.getName())) {
				return;
			}

			// Convert container location to its bundle counterpart
			final ReferenceDataBundle bundle = new ReferenceDataBundle(container.getName(), dataLocation);

			// Notify listeners
			final Collection<ReferenceDataBundleListener> curListeners = getListenersSnapshot();
			for (final ReferenceDataBundleListener listener : curListeners) {
				listener.onBundleDeleted(bundle);
			}
		}
	}

	/**
	 * Get the path relative to the Reference Persistence Model.
	 */
	private static String[] getPathRelativeToReferencePersistenceModel(final ReferenceDataBundle bundle) {
		// Bundles always live one level under the root folder. For example, bundle Foo maps to
		// [Imported, Foo] within the location's reference model.
		return new String[]{BUNDLE_ROOT_NAME, bundle.getName()};
	}

	/**
	 * Gets a copy of the current collection of listeners
	 */
	private Collection<ReferenceDataBundleListener> getListenersSnapshot() {
		// The copy is taken under the read lock and returned, so listeners run with no lock held.
		// A listener that calls addListener or removeListener from inside a callback then does not
		// deadlock, because a ReentrantReadWriteLock cannot upgrade a held read lock to a write
		// lock. A listener added during a notification is not called for that event.
		final Lock readLock = listenersLock.readLock();
		readLock.lock();
		try {
			return new ArrayList<ReferenceDataBundleListener>(listeners);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Gets the bundles that is persisted at the specified data location
	 * @param rdl The location to look for persisted bundles
	 * @return The collection of bundles found.
	 * @throws ReferenceDataBundleException if errors occur
	 */
	private Collection<ReferenceDataBundle> getBundlesByPersistence(final ReferenceDataLocation rdl) throws ReferenceDataBundleException {
		final ReferencePersistenceModel referenceModel = getReferenceModel(rdl);
		final String[] path = new String[]{BUNDLE_ROOT_NAME};
		try {
			// A location with no bundles root folder yet yields an empty collection, not an
			// exception.
			if (PersistenceUtil.existsObjectFromPath(path, referenceModel)) {
				final ReferencePersistenceContainer bundleFolder = (ReferencePersistenceContainer) PersistenceUtil.getObjectFromPath(path, referenceModel);
				final Iterator<PersistenceStructure> iterator = bundleFolder.list();
				final Collection<ReferenceDataBundle> result = new ArrayList<ReferenceDataBundle>();
				while (iterator.hasNext()) {
					final PersistenceStructure ps = iterator.next();
					// Only containers directly under the bundles root count as bundles. Any other
					// entry there is ignored.
					if (ps instanceof ReferencePersistenceContainer) {
						final String name = ps.getName();
						result.add(new ReferenceDataBundle(name, rdl));
					}
				}
				return result;
			} else {
				// This empty set is immutable. getBundles copies it into a new ArrayList before
				// adding to it.
				return Collections.emptySet();
			}
		} catch (PersistenceException e) {
			throw new ReferenceDataBundleException("Failed to list bundles on " + rdl, e);
		}
	}

	/**
	 * Gets the Persistence Model for the specified location
	 * @param rdl The location to look up models from
	 * @return The Persistence Model
	 */
	private ReferencePersistenceModel getReferenceModel(final ReferenceDataLocation rdl) {
		// Reference data locations are translated to model locations before asking the shared
		// model manager for the model.
		final ReferenceModelLocation rml = ReferenceLocationTranslator.translateToReferenceModelLocation(rdl);
		final ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
		final ReferencePersistenceModel referenceModel = rpmm.getReferenceModel(rml);
		return referenceModel;
	}

	/**
	 * Gets bundles that are currently bundling or being imported
	 */
	private Collection<ReferenceDataBundle> getCurrentlyBundlingOrImporting(final ReferenceDataLocation rdl) {
		final Collection<ReferenceDataBundle> result = new ArrayList<ReferenceDataBundle>();

		// Get currently bundling
		bundleJobs.lockForRead();
		try {
			final Collection<ReferenceDataBundleJob> activeJobs = bundleJobs.getActiveJobs();
			for (final ReferenceDataBundleJob bundleJob : activeJobs) {
				if (bundleJob.isForLocation(rdl)) {
					result.add(bundleJob.getTargetBundle());
				}
			}
		} finally {
			bundleJobs.unlockForRead();
		}

		// Get currently importing
		importJobs.lockForRead();
		try {
			final Collection<ReferenceDataBundleImportJob> activeJobs = importJobs.getActiveJobs();
			for (final ReferenceDataBundleImportJob importJob : activeJobs) {
				if (importJob.isForLocation(rdl)) {
					result.add(importJob.getTargetBundle());
				}
			}
		} finally {
			importJobs.unlockForRead();
		}
		return result;
	}

	/**
	 * Determines if the specified bundle is currently bundling or importing
	 * @param bundle The bundle to query
	 * @return True if the bundle is currently bundling objects or importing files into
	 */
	public boolean isCurrentlyBundlingOrImporting(final ReferenceDataBundle bundle) {
		// The two checks take their locks separately, so the answer is not one atomic view of both
		// registries.
		return isCurrentlyBundling(bundle) || isCurrentlyImporting(bundle);
	}

	/**
	 * Determines if the specified bundle is currently bundling
	 * @param bundle The bundle to query
	 * @return True if bundle is in the process of being created
	 */
	public boolean isCurrentlyBundling(final ReferenceDataBundle bundle) {
		bundleJobs.lockForRead();
		try {
			final Collection<ReferenceDataBundleJob> activeJobs = bundleJobs.getActiveJobs();
			for (final ReferenceDataBundleJob bundleJob : activeJobs) {
				if (bundleJob.isForBundle(bundle)) {
					return true;
				}
			}
			return false;
		} finally {
			bundleJobs.unlockForRead();
		}
	}
	
	/**
	 * Determines if the specified bundle is currently importing
	 * @param bundle The bundle to query
	 * @return True if bundle is in the process of being imported
	 */
	public boolean isCurrentlyImporting(final ReferenceDataBundle bundle) {
		importJobs.lockForRead();
		try {
			final Collection<ReferenceDataBundleImportJob> activeJobs = importJobs.getActiveJobs();
			for (final ReferenceDataBundleImportJob bundleJob : activeJobs) {
				if (bundleJob.isForBundle(bundle)) {
					return true;
				}
			}
			return false;
		} finally {
			importJobs.unlockForRead();
		}
	}

	/**
	 * The process is registered with the process manager before it starts, so it is known to the
	 * manager for its whole run.
	 */
	private void startProcess(final ClcProcess process) {
		manager.getProcessManager().addProcess(process);
		process.start();
	}

	/**
	 * Determines if the specified bundle is currently being exported
	 */
	public boolean isCurrentlyExporting(final ReferenceDataBundle bundle) {
		exportJobs.lockForRead();
		try {
			final Collection<ReferenceDataBundleExportJob> activeJobs = exportJobs.getActiveJobs();
			for (final ReferenceDataBundleExportJob each : activeJobs) {
				if (each.isForBundle(bundle)) {
					return true;
				}
			}
			return false;
		} finally {
			exportJobs.unlockForRead();
		}
	}

	/**
	 * Starts exporting the specified bundle
	 */
	public void startExporting(final ReferenceDataBundleExportRequest request, final ReferenceDataBundleExportCallback callback) throws ReferenceDataBundleException {
		// Get the bundle container to export from
		final ReferencePersistenceContainer bundlePersistenceContainer = getBundlePersistenceContainer(request.getBundle());

		// Create job
		final ReferenceDataBundleExportJob exportJob = new ReferenceDataBundleExportJob(request, exportJobs, bundlePersistenceContainer, callback);

		// Add job
		final String token = exportJob.getToken();
		// Here only the registration is under the lock, and the process starts after release,
		// unlike bundling and importing. A reader may briefly see the export job as active before
		// its process exists.
		exportJobs.lockForWrite();
		try {
			exportJobs.addJob(token, exportJob);
		} finally {
			exportJobs.unlockForWrite();
		}

		// Create and start the process
		final ReferenceDataBundleExporter exporter = new ReferenceDataBundleExporter(manager, exportJob);
		final ReferenceDataImportExportProcess process = new ReferenceDataImportExportProcess(manager, exporter);
		startProcess(process);
	}

	public void addListener(final ReferenceDataBundleListener listener) {
		final Lock writeLock = listenersLock.writeLock();
		writeLock.lock();
		try {
			listeners.add(listener);
		} finally {
			writeLock.unlock();
		}
	}

	public void removeListener(final ReferenceDataBundleListener listener) {
		final Lock writeLock = listenersLock.writeLock();
		writeLock.lock();
		try {
			listeners.remove(listener);
		} finally {
			writeLock.unlock();
		}
	}
	
	public ReferenceDataContainerImportListener getBundleContainerImportListener() {
		return bundleContainerImportListener;
	}

	public ReferenceDataImportRollbackContribution getBundleRollbackContribution() {
		return bundleRollbackContribution;
	}
	
	/**
	 * @return True only if we refuse to add to a bundle that has already been finalized by saving a bundle detail object
	 */
	public static boolean isCannotAddToFinalizedBundle() {
		// Always true, so every finalized check in this class is active.
		return true;
	}
	
	/**
	 * Returns true if the specified URL is part of a bundle
	 */
	public static boolean isInBundle(final String url) {
		if (!WorkflowReferenceUrlUtils.isReferenceUrl(url)) {
			return false;
		}

		final String path = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(url);

		return path.startsWith(BUNDLE_ROOT_NAME);
	}

	/**
	 * Gets the bundle name from the specified URL
	 * @throws IllegalArgumentException if the URL is not part of a bundle
	 */
	public static String getBundleName(final String url) throws IllegalArgumentException {
		// Goes through isInBundle, so non-reference URLs are rejected here as well.
		if (!isInBundle(url)) {
			throw new IllegalArgumentException("Not a bundle URL " + url);
		}
		final String path = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(url);

		// Takes the first path element after the root and separator. For example, Imported,
		// separator, Foo, separator, x gives Foo. With no further separator, everything after the
		// root is the name. If the root is not followed by a separator, the result is empty.
		final String afterRoot = StringUtils.substringAfter(path, BUNDLE_ROOT_NAME + ReferenceDataCommons.PATH_SEPARATOR);
		final String bundleName = StringUtils.substringBefore(afterRoot, ReferenceDataCommons.PATH_SEPARATOR);
		return bundleName;
	}

	/**
	 * Gets the shared instance
	 */
	public static synchronized ReferenceDataBundleFacade getInstance() {
		// Synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new ReferenceDataBundleFacade();
		}
		return instance;
	}
}
