/*
 * Manages the two reference-data persistence models registered under the name "CLC_References",
 * one local and one on the server, which it looks up through PersistenceModelManager. Construction
 * makes sure the local model exists, then registers persistence, login and logout listeners. When
 * a model appears, these load or create its "Downloaded References" object and reconcile it
 * against the organism/location/version folders on disk, and they tell registered listeners when
 * the server model is added or removed. Importing a .clc file runs in a fixed order: create the
 * missing containers, insert the file in a transaction, then rewrite its history. Static sets of
 * model ids make each model's initialization run only once, and every write runs in a transaction
 * that is either committed or rolled back.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.AbstractPersistenceContainer;
import com.zalvevio.api.base.persistence.model.IteratorResultHandler;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceContainerPathList;
import com.zalvevio.api.base.persistence.model.PersistenceListenerAdapter;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.persistence.model.VoidResultHandler;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.util.CreateSet;
import com.zalvevio.api.base.util.Filter;
import com.zalvevio.api.base.util.IterableTools;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.clc.location.LocationManagerFactory;
import com.zalvevio.api.clc.persistence.file.ContainerUtils;
import com.zalvevio.api.clc.persistence.filemodel.FileSystemPersistenceModel;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.clc.referencedata.ServerReferencePersistenceModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.framework.history.History;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.datatypes.framework.history.ParameterEntry;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.server.facade.impl.ServerFacadeImpl;
import com.zalvevio.api.server.facade.model.SecurityWarnings;
import com.zalvevio.api.server.facade.model.login.LoginAdapter;
import com.zalvevio.api.server.facade.model.login.LogoutAdapter;
import com.zalvevio.api.structure.base.datatypes.events.EventListener;
import com.zalvevio.client.thin.model.CLCClientSession;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.datatypes.references.ReferenceDataElements;
import com.zalvevio.datatypes.references.ReferenceDataSets;
import com.zalvevio.genomics.base.referencedata.ReferenceObjectUtils;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsFacade;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsHolder;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;

/**
 * The purpose of this class is to ensure that the CLC_References project of the workbench exists, and that the
 * downloaded_reference.yaml file exists and in the correct folder. This class is also responsible for finding and
 * returning the downloaded_reference.yaml file.
 */
public class ReferencePersistenceModelManager {
    /**
     * Used by the static helpers. Several methods instead fetch a fresh logger from ClcLogger with
     * the same arguments, which has the same effect.
     */
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class);
    /**
     * Static so that the static initializers and the fallback classes can use it. It is passed
     * into every new HistoryEntry and into the index rebuild. The license check in
     * createLocalReferencePersistenceModel also tolerates it being null.
     */
    private static WorkbenchManager manager = WorkbenchManager.getSharedInstance();
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notification loop is
     * iterating, without a ConcurrentModificationException.
     */
    private final List<ReferencePersistenceListener> persistenceListeners = new CopyOnWriteArrayList<>();
    /**
     * Supplies the "Downloaded References" object for each location. The default reads it from the
     * model and runs a consistency check on first access. setRetrievalDownloadReferences can
     * replace it.
     */
    private DownloadReferencesProvider retrieveDownloadedReferences = new DownloadReferencesRetriever();
    /**
     * Ids of models whose downloaded references have already been initialized. The set is static,
     * so it is shared by all instances. ServerIdListener.structuresRemoved drops an id when its
     * model is removed, which allows initialization to run again later.
     */
    private static final Set<String> LOADED_DOWNLOADED_REFERENCES = CreateSet.of(); // sets of project id's
    /**
     * Ids of models whose three reference-data-set objects have been initialized. Nothing in this
     * class removes entries, so that initialization runs once per model id for the life of the
     * class.
     */
    private static final Set<String> LOADED_REFERENCE_DATA_SETS_INFORMATION = CreateSet.of(); // all reference data set domain objects

    /**
     * Package visibility to limit access
     */
    ReferencePersistenceModelManager() {
        // If the local model cannot be created, the error is only logged. The manager is still
        // built and its listeners registered, but getLocalReferencePersistenceModel may then
        // return null.
        try {
            ensureLocalReferencePersistenceModelExists();
        } catch (PersistenceException e) {
            ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).error("Error ensuring Local Reference Persistence Model Exists", e);
        }

        // A flag shared by the persistence listener and the login and logout listeners. True means
        // the next content change should scan for the server model, and ServerIdListener clears it
        // once it finds a remote model. An AtomicReference is used as a mutable holder that the
        // anonymous classes can capture.
        final AtomicReference<Boolean> listenToPersistenceChanges = new AtomicReference<>(true);
        PersistenceModelManager.getInstance().addListener(new ServerIdListener(listenToPersistenceChanges));

        // A successful login re-arms the scan, so the reference model of a newly connected server
        // is picked up on the next content change.
        ServerFacadeImpl.getFacade().getLoginManager().addListener(new LoginAdapter() {
            @Override
            public void loginSucceeded(CLCClientSession clientSession, SecurityWarnings warnings) {
                listenToPersistenceChanges.set(true);
            }
        });

        // On logout the scan is re-armed and every registered listener is told, in registration
        // order, that the server model is gone.
        ServerFacadeImpl.getFacade().getLoginManager().addListener(new LogoutAdapter() {
            @Override
            public void logoutSucceeded() {
                listenToPersistenceChanges.set(true);
                for (ReferencePersistenceListener each : persistenceListeners) {
                    each.referencePersistenceModelRemoved(ReferenceModelLocation.SERVER);
                }
            }
        });
    }

    /**
     * The four segments are appended after the fixed prefix, joined by
     * ReferenceDataCommons.PATH_SEPARATOR and not escaped. A segment that itself contains the
     * separator therefore adds extra levels to the URL.
     */
    public static String getUrl(String organism, String location, String version, String item) {
        final String sep = ReferenceDataCommons.PATH_SEPARATOR;
        return "clc://server/CLC_References/" + organism + sep + location + sep + version + sep + item;
    }

    /**
     * Registered listeners are called synchronously from three places: the logout handler,
     * ServerIdListener, and local model creation.
     */
    public void addReferencePersistenceListener(ReferencePersistenceListener listener) {
        persistenceListeners.add(listener);
    }

    public void removeReferencePersistenceListener(ReferencePersistenceListener listener) {
        persistenceListeners.remove(listener);
    }

    /**
     * Convenience overload that passes ReferencePersistenceContainerCreateCallback.nullInstance()
     * as the container callback.
     */
    public PersistenceStructure insertNewReferenceFile(File file, String path, Activity activity, ReferenceModelLocation location, String targetName) throws PersistenceException, InterruptedException {
        return insertNewReferenceFile(file, path, activity, location, targetName, ReferencePersistenceContainerCreateCallback.nullInstance());
    }

    /**
     * The steps run in order: split the path, pick the model for location, create any missing
     * containers (calling the callback for each new one), insert the file in its own transaction,
     * then rewrite its history in a second transaction. The model for location must exist, because
     * createPathIfNonExisting synchronizes on it.
     */
    public PersistenceStructure insertNewReferenceFile(File file, String path, Activity activity, ReferenceModelLocation location, String targetName, ReferencePersistenceContainerCreateCallback containerCreateCallback) throws PersistenceException, InterruptedException {
        final List<String> targetPathSegments = ReferenceDataCommons.splitPath(path);
        final ReferencePersistenceModel referenceModel = getReferenceModel(location);
        ReferencePersistenceContainer refContainer = createPathIfNonExisting(targetPathSegments, referenceModel, containerCreateCallback);
        PersistenceStructure ps = insertClcFile(file, activity, refContainer, targetName);
        // This runs only after the insert has been committed, so that clearClcHistory can fetch
        // the stored object by its id.
        clearClcHistory(ps, refContainer);
        return ps;
    }

    /**
     * Only names ending in ".clc" or ".clc.gz" are accepted. The check is case-sensitive, so
     * "ref.CLC" is rejected before any transaction is opened.
     */
    private static PersistenceStructure insertClcFile(File file, Activity activity, ReferencePersistenceContainer container, String yamlName) throws PersistenceException, InterruptedException {
        String name = file.getName();
        if (!name.endsWith(".clc.gz") && !name.endsWith(".clc")) {
            throw new PersistenceException(String.format("Cannot import file '%s'. Only files with a clc.gz or clc extension are supported.", name));
        }
        PersistenceTransaction transaction = container.getPersistenceModel().beginTransaction();
        PersistenceStructure result;
        try {
            // The insert gets a child activity with a weight of 0.5 of the caller's activity.
            final Activity childActivity = activity.getChildActivity(0.5);
            result = ContainerUtils.insertReferenceFileBefore(file,
                    container.getInner(), // insert into the inner container so that fixup of trait files can happen automatically
                    yamlName,
                    transaction,
                    container.getInner(),
                    false,
                    childActivity);
        } catch (InterruptedException e) {
            transaction.rollback();
            throw e;
        }
        transaction.commit();

        // If the structure's parent is already the outer reference container, it is returned as it
        // is.
        PersistenceContainer parentOfResult = result.getParent();
        if (parentOfResult instanceof ReferencePersistenceContainer) {
            return result;
        }

        // For some reason, the result is present in the inner container instead of the outer one
        // For simplicity, we will find the object in the outer one using the name, and use that
        container.refresh();
        // The refresh makes the newly inserted object visible in the outer listing. Matching is by
        // name, and the first match wins.
        for (Iterator<PersistenceStructure> iterator = container.list(); iterator.hasNext(); ) {
            PersistenceStructure inReferenceContainer = iterator.next();
            if (result.getName().equals(inReferenceContainer.getName())) {
                return inReferenceContainer;
            }
        }

        // As a fallback, the structure from the inner container is returned.
        LOGGER.warn("Failed to find imported object in container where it should have been inserted");
        return result;
    }


    /**
     * Reloads the inserted object by id and finds a history entry with a "Files to import"
     * parameter. It then replaces the whole history with a single "Imported file" entry that keeps
     * only the base file name, plus the old entry's referred objects and comment. Example: the
     * value "C:\data\ref.clc" contains no '/', so the last '\' is used and "ref.clc" is recorded;
     * "/tmp/ref.clc.gz" gives "ref.clc.gz".
     */
    private static void clearClcHistory(PersistenceStructure ps, ReferencePersistenceContainer container) throws PersistenceException {
        PersistenceTransaction transaction = container.getPersistenceModel().beginTransaction();
        PersistenceStructure reload = container.getPersistenceModel().fetch(ps.getId());
        final ClcObject object = reload.getObject();
        History history = object.getHistory();
        List<HistoryEntry> oldEntries = history.getEntries();
        for (HistoryEntry historyEntry : oldEntries) {
            List<ParameterEntry> parameterList = historyEntry.getParameterList();
            for (ParameterEntry parameterEntry : parameterList) {
                if (parameterEntry.getParameterName().equals("Files to import")) {

                    HistoryEntry newEntry = new HistoryEntry("Imported file", manager);
                    String fileName = parameterEntry.getParameterValue();
                    // If neither separator occurs, lastSlash stays -1, so substring(0) keeps the
                    // whole value.
                    int lastSlash = fileName.lastIndexOf('/');
                    if (lastSlash == -1) {
                        lastSlash = fileName.lastIndexOf('\\');
                    }
                    fileName = fileName.substring(lastSlash + 1);
                    newEntry.addParameterEntry("Imported from", fileName);
                    newEntry.addReferredObjects(historyEntry.getReferredObjects(), historyEntry.getReferredObjectsNameMap());
                    newEntry.setComment(historyEntry.getComment());
                    // After clear and addEntry, the history holds exactly the one new entry.
                    history.clear();
                    history.addEntry(newEntry);

                    // This break leaves only the parameter loop; the outer loop continues over
                    // oldEntries.
                    break;
                }

            }
        }

        transaction.commit();
    }

    /**
     * The local model is the one registered under "CLC_References" with remote set to false.
     * Callers treat a null result as "no model".
     */
    public static ReferencePersistenceModel getLocalReferencePersistenceModel() {
        return getReferencePersistenceModel(false);
    }

    private static ReferencePersistenceModel getReferencePersistenceModel(boolean remote) {
        // The cast requires that whatever is registered under this name is a
        // ReferencePersistenceModel.
        return (ReferencePersistenceModel) PersistenceModelManager.getInstance().getPersistenceModelByName("CLC_References", remote);
    }

    /**
     * Returns the server model registered under the same name, which is null when no server is
     * connected (see hasLocation).
     */
    public static ReferencePersistenceModel getServerReferencePersistenceModel() {
        return getReferencePersistenceModel(true);
    }

    /**
     * Get the local reference persistence model. If the model does not exist, create it.
     *
     * @return The persistence model.
     */
    private ReferencePersistenceModel ensureLocalReferencePersistenceModelExists() throws PersistenceException {
        ReferencePersistenceModel fetch = getLocalReferencePersistenceModel();
        if (fetch == null) {
            final String defaultReferenceDir = LocationManagerFactory.getInstance().getDefaultReferenceLocation();
            fetch = createLocalReferencePersistenceModel(defaultReferenceDir, () -> {
            });
        }
        return fetch;
    }

    /**
     * BOTH removes the version from the server first and then from the local model. resultHandler
     * can therefore be called once per location, which is twice for BOTH.
     */
    public void removeReferenceVersion(DownloadedReferenceData downloadedReferenceData, ReferenceModelLocation location, VoidResultHandler resultHandler) {
        if (location == ReferenceModelLocation.BOTH) {
            doRemoveReferenceVersion(downloadedReferenceData, ReferenceModelLocation.SERVER, resultHandler);
            doRemoveReferenceVersion(downloadedReferenceData, ReferenceModelLocation.LOCAL, resultHandler);
        } else {
            doRemoveReferenceVersion(downloadedReferenceData, location, resultHandler);
        }
    }

    /**
     * The stored path is split on '/' and resolved in the model, and the result must be a
     * ReferencePersistenceContainer. After the model removes the version, the entry is dropped
     * from that location's DownloadedReferences, the object is saved with no transaction, and
     * resultHandler is called. If the removal fails, it is ignored and the handler is not called.
     */
    private void doRemoveReferenceVersion(DownloadedReferenceData downloadedReferenceData, final ReferenceModelLocation location, VoidResultHandler resultHandler) {
        final ReferencePersistenceModel referenceModel = getReferenceModel(location);

        try {
            String[] split = StringTools.split(downloadedReferenceData.getPath(), '/');
            final ReferencePersistenceContainer objectFromPath = (ReferencePersistenceContainer) PersistenceUtil.getObjectFromPath(split, referenceModel);
            referenceModel.removeReferenceVersion(objectFromPath, new VoidResultHandler() {
                @Override
                protected void handleResult() {
                    DownloadedReferences downloadedReferences = getDownloadedReferences(location);
                    // List.remove uses equals, so the passed downloadedReferenceData must equal an
                    // entry that is already stored.
                    downloadedReferences.getReferenceDatas().remove(downloadedReferenceData);
                    try {
                        referenceModel.updateReference(downloadedReferences, null, NullActivity.INSTANCE);
                    } catch (InterruptedException e1) {// Swallow
                    } catch (PersistenceException e1) {
                        ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).warn("Persistence Exception", e1);
                    }
                    resultHandler.callHandler(null);
                }

                @Override
                protected void handleException(PersistenceException e) {
                    // ignored
                }
            });
        } catch (PersistenceException e) {
            ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).warn("Persistence Exception", e);
        }
    }

    /**
     * Creates a local reference persistence model in the given directory and registers it.
     * Afterwards the downloaded references and reference data sets are initialized and
     * ReferencePersistenceListeners are notified.
     *
     * @param referenceDir the directory where the reference files are
     * @return the new ReferencePersistenceModel pointing to referenceDir
     */
    public ReferencePersistenceModel createLocalReferencePersistenceModel(String referenceDir) throws PersistenceException, ReferenceMetadataFileException {
        // The post-create action initializes the local downloaded references and the three
        // reference data set objects right after registration and before listeners are notified.
        return createLocalReferencePersistenceModel(referenceDir, () -> {
            checkAndInitDownloadedReferences(getReferenceModel(ReferenceModelLocation.LOCAL));
            checkAndInitReferenceDataSets(getReferenceModel(ReferenceModelLocation.LOCAL));
        });
    }

    /**
     * The steps run in order: make sure the directory exists, build a file-system model on its
     * absolute path, optionally rebuild its index, wrap and register it, run postCreateAction,
     * then notify LOCAL added.
     */
    private ReferencePersistenceModel createLocalReferencePersistenceModel(String referenceDir, Runnable postCreateAction) throws PersistenceException {
        final File persistenceDirectory = new File(referenceDir);
        // An existing directory is reused. If the path exists as a regular file, isDirectory is
        // false and mkdirs fails, so a PersistenceException is thrown.
        if (!persistenceDirectory.isDirectory()) {
            if (!persistenceDirectory.mkdirs()) {
                throw new PersistenceException("Failed to create persistence directory " + persistenceDirectory);
            }
        }
        final PersistenceModel newProject = FileSystemPersistenceModel.create(persistenceDirectory.getAbsolutePath());
        // The index rebuild is skipped only when a license manager exists and reports the
        // "progene" feature as unavailable. With no manager or no license manager, the rebuild
        // runs.
        if (manager == null || manager.getLicenseManager() == null || manager.getLicenseManager().checkFeature("progene")) {
            ((FileSystemPersistenceModel) newProject).createAndRebuildIndexIfNecessary(manager);
        }

        ReferencePersistenceModel referencePersistenceModel = new ReferencePersistenceModel(newProject);

        // Registration must come before postCreateAction, because that action resolves the model
        // again through getReferenceModel(LOCAL).
        PersistenceModelManager.getInstance().insertPersistenceModels(referencePersistenceModel);
        postCreateAction.run();

        for (ReferencePersistenceListener each : persistenceListeners) {
            each.referencePersistenceModelAdded(ReferenceModelLocation.LOCAL);
        }
        return referencePersistenceModel;
    }

    /**
     * Convenience overload that passes ReferencePersistenceContainerCreateCallback.nullInstance()
     * as the callback.
     */
    public ReferencePersistenceContainer createPathIfNonExisting(List<String> path, ReferencePersistenceModel modelToUse) throws PersistenceException {
        return createPathIfNonExisting(path, modelToUse, ReferencePersistenceContainerCreateCallback.nullInstance());
    }

    /**
     * Locking on the model serializes path creation on the same model, so two callers cannot both
     * create one missing folder. The model itself is the root container and the starting result.
     * The refresh inside the lock makes the new containers visible to later listings.
     */
    public ReferencePersistenceContainer createPathIfNonExisting(List<String> path, ReferencePersistenceModel modelToUse, ReferencePersistenceContainerCreateCallback containerCreateCallback) throws PersistenceException {
        ReferencePersistenceContainer container;
        synchronized (modelToUse) {
            container = createPathIfNonExisting(modelToUse, path, 0, modelToUse, containerCreateCallback);
            modelToUse.refresh();
        }
        return container;
    }

    /**
     * Walks the path recursively, with index pointing at the next segment. Blank segments are
     * skipped, and an existing child container with a matching name is descended into. At the
     * first missing segment, that segment and every one after it are created as a chain, each
     * reported to the callback. Example: for ["", "homo", "hg38", "v1"] where only homo exists, it
     * skips "", enters homo, creates hg38 and then v1, and returns v1 after two callbacks.
     */
    private ReferencePersistenceContainer createPathIfNonExisting(ReferencePersistenceContainer container, List<String> path, int index,
                                                                  ReferencePersistenceContainer lastCreatedContainer, ReferencePersistenceContainerCreateCallback containerCreateCallback) throws PersistenceException {
        // Every segment has been consumed. For an empty or all-blank path this returns the model
        // passed in as the root.
        if (path.size() == index) {
            return lastCreatedContainer;
        }
        String current = path.get(index);
        if ("".equals(current.trim())) {
            return createPathIfNonExisting(container, path, index + 1, lastCreatedContainer, containerCreateCallback);
        }
        for (Iterator<PersistenceStructure> list = container.list(); list.hasNext(); ) {
            PersistenceStructure persistenceStructure = list.next();
            // Only child containers can match. A non-container item with the same name is ignored,
            // so a new container is created for that segment.
            if (persistenceStructure instanceof ReferencePersistenceContainer && persistenceStructure.getName().equals(current)) {
                ReferencePersistenceContainer asContainer = (ReferencePersistenceContainer) persistenceStructure;
                return createPathIfNonExisting(asContainer, path, index + 1, asContainer, containerCreateCallback);
            }
        }
        // the container is missing, create it and the rest of the path
        ReferencePersistenceContainer createdContainer = container;
        // Segments after the first missing one are created exactly as given, including blank ones.
        for (int j = index; j < path.size(); j++) {
            String pathPart = path.get(j);
            createdContainer = createdContainer.createReferenceContainer(pathPart, null, null);
            containerCreateCallback.onContainerCreated(createdContainer);
        }
        return createdContainer;
    }

    /**
     * Watches persistence changes. contentChanged looks for the server reference model while the
     * shared flag is set, and structuresRemoved forgets the ids of removed models.
     */
    private final class ServerIdListener extends PersistenceListenerAdapter {
        private final AtomicReference<Boolean> listenToPersistenceChanges;

        private ServerIdListener(AtomicReference<Boolean> listenToPersistenceChanges) {
            this.listenToPersistenceChanges = listenToPersistenceChanges;
        }

        @Override
        public void contentChanged() {
            // While the flag is true, every content change lists all models. Each
            // ReferencePersistenceModel met in order gets checkAndInitDownloadedReferences, which
            // does nothing after the first time per id. At the first remote model, listeners are
            // told SERVER was added and scanning stops, so models listed after it are not
            // initialized on that pass.
            if (listenToPersistenceChanges.get()) {
                PersistenceModelManager.getInstance().list(new IteratorResultHandler() {
                    protected void handleResult(Iterator<PersistenceStructure> res) {
                        for (; res.hasNext(); ) {
                            PersistenceStructure persistenceStructure = res.next();
                            if (!(persistenceStructure instanceof ReferencePersistenceModel m)) continue;

                            checkAndInitDownloadedReferences((ReferencePersistenceModel) persistenceStructure);

                            if (!m.isRemote()) {
                                continue;
                            }

                            //mark the server as added
                            for (ReferencePersistenceListener each : persistenceListeners) {
                                each.referencePersistenceModelAdded(ReferenceModelLocation.SERVER);
                            }
                            // Clearing the flag stops further scans until a login or logout sets
                            // it again.
                            listenToPersistenceChanges.set(false);
                            break;
                        }
                    }

                    // A failure to list models is ignored. The flag stays true, so the next
                    // content change tries again.
                    protected void handleException(PersistenceException e) {
                        // do nothing
                    }
                });
            }
            super.contentChanged();
        }

        @Override
        public void structuresRemoved(PersistenceStructure[] removedStructures) {
            // Removing the id lets a model with the same id be initialized again if it is added
            // later. LOADED_REFERENCE_DATA_SETS_INFORMATION is not touched here.
            for (PersistenceStructure persistenceStructure : removedStructures) {
                if (persistenceStructure instanceof ReferencePersistenceModel) {
                    LOADED_DOWNLOADED_REFERENCES.remove(((ReferencePersistenceModel) persistenceStructure).getId());
                }
            }
        }
    }

    /**
     * Implementations are called synchronously on whatever thread triggers the change: a logout, a
     * persistence content change, or local model creation.
     */
    public interface ReferencePersistenceListener {
        /**
         * When downloaded_reference.yaml for some workbench resource is found or updated.
         *
         * @param location where we found downloaded_reference.yaml
         */
        void referencePersistenceModelAdded(ReferenceModelLocation location);

        /**
         * When downloaded_reference.yaml for some workbench resource is removed.
         *
         * @param location where we found no downloaded_reference.yaml
         */
        void referencePersistenceModelRemoved(ReferenceModelLocation location);
    }

    /**
     * Saves whatever the current provider returns for location. With the default provider, this
     * re-reads the object from the model before saving.
     */
    boolean saveDownloadedReferences(Activity activity, ReferenceModelLocation location) throws InterruptedException {
        final DownloadedReferences downloadedReferences = retrieveDownloadedReferences.get(location);
        return doSaveDownloadedReferences(activity, location, downloadedReferences);
    }

    public boolean saveReferenceDataSets() throws ReferenceMetadataFileException {
        try {
            // An interruption is reported as a false result rather than rethrown.
            return doSaveClcObject(NullActivity.INSTANCE, ReferenceModelLocation.LOCAL, getCustomReferenceDataSets());
        } catch (InterruptedException e) {// swallow
            return false;
        }
    }

    /**
     * The two libraries are saved in separate transactions, with the data sets library first. If
     * the elements library then fails, the data sets library stays saved and false is returned.
     */
    public boolean saveReferenceLibrary() throws ReferenceMetadataFileException {
        try {
            if (!doSaveClcObject(NullActivity.INSTANCE, ReferenceModelLocation.LOCAL, getReferenceDataSetsLibrary())) {
                return false;
            }
            return doSaveClcObject(NullActivity.INSTANCE, ReferenceModelLocation.LOCAL, getReferenceDataElementsLibrary());
        } catch (InterruptedException e) {// Swallow
            return false;
        }
    }

    private boolean doSaveDownloadedReferences(Activity activity, ReferenceModelLocation location, DownloadedReferences downloadedReferences) throws InterruptedException {
        return doSaveClcObject(activity, location, downloadedReferences);
    }

    /**
     * Each call uses its own transaction on the location's model and returns true after a commit.
     * A PersistenceException is logged, rolled back and reported as false, and an interruption is
     * rolled back and rethrown. Despite the parameter name, any ClcObject can be saved.
     */
    private <T extends ClcObject> boolean doSaveClcObject(Activity activity, ReferenceModelLocation location, T downloadedReferences) throws InterruptedException {
        final ReferencePersistenceModel referencePersistenceModel = getReferenceModel(location);
        PersistenceTransaction transaction = referencePersistenceModel.beginTransaction();
        try {
            referencePersistenceModel.updateReference(downloadedReferences, transaction, activity);
            transaction.commit();
            return true;
        } catch (InterruptedException e) {
            transaction.rollback();
            throw e;
        } catch (PersistenceException e) {
            ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).warn("Persistence Exception", e);
            transaction.rollback();
        }
        return false;
    }

    public ReferencePersistenceModel getReferenceModel(ReferenceModelLocation location) {
        // Every location other than LOCAL, including BOTH, resolves to the server model.
        return location == ReferenceModelLocation.LOCAL ?
                getLocalReferencePersistenceModel() : getServerReferencePersistenceModel();
    }

    /**
     * With the default provider, this returns null when the model is absent or has no "Downloaded
     * References" object.
     */
    public DownloadedReferences getDownloadedReferences(ReferenceModelLocation location) {
        return retrieveDownloadedReferences.get(location);
    }

    /**
     * These three getters look the object up by its fixed name in the local model only. A missing
     * object throws ReferenceMetadataFileException and is never created here.
     */
    public ReferenceDataSets getCustomReferenceDataSets() throws ReferenceMetadataFileException {
        return getLocalNamedObject("Custom Reference Data Sets");
    }

    public ReferenceDataSets getReferenceDataSetsLibrary() throws ReferenceMetadataFileException {
        return getLocalNamedObject("Reference Data Sets Library");
    }

    public ReferenceDataElements getReferenceDataElementsLibrary() throws ReferenceMetadataFileException {
        return getLocalNamedObject("Reference Data Elements Library");
    }

    /**
     * The location is translated to a ReferenceDataLocation, and the object is then evicted from
     * both the file-count cache and ReferenceObjectUtils.
     */
    public void evict(ReferenceModelLocation rml, DownloadedReferences downloadedReferences) {
        ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(rml);
        DownloadedReferenceDataFileCountsFacade.evict(rdl, downloadedReferences);
        ReferenceObjectUtils.evict(downloadedReferences);
    }

    private static <T> T getLocalNamedObject(String name) throws ReferenceMetadataFileException {
        return getNamedObject(getLocalReferencePersistenceModel(), name);
    }

    /**
     * FailNamedObjectFallback makes a missing object an error rather than a reason to create it.
     */
    private static <T> T getNamedObject(ReferencePersistenceModel model, String name) throws ReferenceMetadataFileException {
        return retrieveNamedObject(model, name, new FailNamedObjectFallback<>(name));
    }

    /**
     * Replaces the source used for retrieving downloaded references.
     *
     * @param source The new source for retrieving downloaded references
     */
    void setRetrievalDownloadReferences(DownloadReferencesProvider source) {
        this.retrieveDownloadedReferences = source;
    }

    /**
     * Updates {@link DownloadedReferenceData count values.} for the specified downloaded reference data,
     * adds the specified downloaded reference data if necessary.
     *
     * @param referenceData The downloaded reference data
     * @param location      Where the reference data is downloaded to (local or server)
     * @param activity      The activity
     */
    boolean referenceDataDownloaded(DownloadedReferenceData referenceData, ReferenceModelLocation location, Activity activity) throws InterruptedException {
        DownloadedReferences downloadedReferences = getDownloadedReferences(location);

        if (downloadedReferences != null) {
            ReferenceDataLocation rdl = ReferenceLocationTranslator.translateToReferenceDataLocation(location);
            // The old count is read before adding, so that the increment below starts from the
            // value stored previously.
            Integer oldCount = DownloadedReferenceDataFileCountsFacade.getNumberOfFiles(rdl, downloadedReferences, referenceData);
            final int newItemCount;
            if (downloadedReferences.addDownloadedReference(referenceData)) {
                downloadedReferences.addHistory(new HistoryEntry("Reference '" + referenceData.getName() + "' version '" + referenceData.getVersion() + "' downloaded", manager));
                // we have to change history and count
                newItemCount = 1;
            } else {
                // we can only change the count.
                if (oldCount != null) {
                    newItemCount = oldCount + 1;
                } else {
                    LOGGER.warn("Did not have old count on " + referenceData);
                    newItemCount = 1;
                }
            }

            DownloadedReferenceDataFileCountsFacade.setNumberOfFiles(rdl, downloadedReferences, referenceData, newItemCount);
            return doSaveDownloadedReferences(activity, location, downloadedReferences);
        }
        return true;
    }

    /**
     * Returns UNKNOWN when the model is absent and NO for a null version. Otherwise it resolves
     * the segments of the version's path that follow "CLC_References" in the model. If that
     * segment is missing, indexOf returns -1, the sublist starts at 0, and the whole path is
     * resolved.
     */
    public TriState hasLocation(DownloadedReferenceData version, ReferenceModelLocation location) {
        ReferencePersistenceModel model = getReferenceModel(location);
        if (model == null) {
            // Server is not connected
            return TriState.UNKNOWN;
        }
        if (version == null) {
            // version is not downloaded, this is not possible
            return TriState.NO;
        }
        List<String> split = StringTools.splitAsList(version.getPath(), '/');

        final List<String> subList = split.subList(split.indexOf("CLC_References") + 1, split.size());

        // Any PersistenceException while resolving the path counts as not present.
        try {
            PersistenceUtil.getObjectFromPath(subList.toArray(new String[0]), model);
            return TriState.YES;
        } catch (PersistenceException e) {
            return TriState.NO;
        }
    }

    /**
     * The default provider returns null when the model is absent or "Downloaded References" cannot
     * be resolved. It runs the consistency check only until the counts facade records it as done
     * for that location and object. The cast assumes the stored object is a DownloadedReferences.
     */
    private final class DownloadReferencesRetriever implements DownloadReferencesProvider {
        @Override
        public DownloadedReferences get(ReferenceModelLocation location) {
            try {
                ReferencePersistenceModel model = getReferenceModel(location);
                if (model == null) {
                    return null;
                }
                PersistenceStructure ps = PersistenceUtil.getObjectFromPath(new String[]{"Downloaded References"}, model);
                DownloadedReferences downloadedReferences = (DownloadedReferences) ps.getObject();
                ReferenceDataLocation rdl = getReferenceDataLocation(model);

                if (!DownloadedReferenceDataFileCountsFacade.hasBeenConsistencyChecked(rdl, downloadedReferences)) {
                    consistencyCheckDownloadedReferences(downloadedReferences, model, manager);
                }

                return downloadedReferences;
            } catch (PersistenceException e) {
                ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).info("Failed to find any downloaded references");
                return null;
            }
        }
    }

    // Retrieve named object implementations

    private interface RetrieveNamedObjectFallback<T> {
        /**
         * Returns a replacement object, or throws if none can be produced.
         */
        T onRetrieveFailed(ReferencePersistenceModel referencePersistenceModel, PersistenceException e) throws PersistenceException;
    }

    /**
     * Runs only for an active model whose id has not been seen yet. The id is recorded before the
     * three objects are initialized, so a failure part-way is not retried. The order is custom
     * sets, then the sets library, then the elements library, and each is created if missing.
     */
    public static void checkAndInitReferenceDataSets(final ReferencePersistenceModel refPersistenceModel) throws ReferenceMetadataFileException {
        if (refPersistenceModel.isActive() && !LOADED_REFERENCE_DATA_SETS_INFORMATION.contains(refPersistenceModel.getId())) {
            LOADED_REFERENCE_DATA_SETS_INFORMATION.add(refPersistenceModel.getId());

            doInitCustomReferenceDataSets(refPersistenceModel);
            doInitReferenceDataSetsLibrary(refPersistenceModel);
            doInitReferenceDataElementsLibrary(refPersistenceModel);
        }
    }

    /**
     * Runs once per active model id. It loads or creates Downloaded References, asks the data
     * manager to download the online list, and registers a listener that reconciles the stored
     * references against the disk on each list update. The listener is also called once
     * immediately with the current list.
     */
    public static void checkAndInitDownloadedReferences(final ReferencePersistenceModel refPersistenceModel) throws ReferenceMetadataFileException {
        if (refPersistenceModel.isActive() && !LOADED_DOWNLOADED_REFERENCES.contains(refPersistenceModel.getId())) {
            LOADED_DOWNLOADED_REFERENCES.add(refPersistenceModel.getId());

            final DownloadedReferences downloadedReferencesFile = doInitDownloadedReferences(refPersistenceModel);

            final OnlineReferenceDataManager dm = ReferenceDataManagerFactory.getDataManager(manager);
            dm.downloadReferenceDataList();
            final EventListener<List<OnlineReferenceData>> ordListener = new EventListener<List<OnlineReferenceData>>() {
                @Override
                public void eventReceived(List<OnlineReferenceData> event) {
                    // The listener unregisters itself only on the first non-empty list, so while
                    // the list stays empty it remains registered and rechecks on every update.
                    if (!event.isEmpty()) {
                        dm.removeUpdateListener(this);
                    }
                    consistencyCheckDownloadedReferences(downloadedReferencesFile, refPersistenceModel, manager);
                    // For a remote model, a check for new references on SERVER is queued on the
                    // Swing event thread.
                    if (refPersistenceModel.isRemote()) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                ReferenceDataManagerFactory.getDataManager(manager).checkForNewReferences(ReferenceModelLocation.SERVER);
                            }
                        });
                    }
                }
            };
            dm.addUpdateListener(ordListener);
            // process the currently known reference data list right away
            ordListener.eventReceived(dm.getReferenceDataList());
        }
    }

    /**
     * Unlike getNamedObject, this creates the object when it is missing.
     */
    private static DownloadedReferences doInitDownloadedReferences(ReferencePersistenceModel model) throws ReferenceMetadataFileException {
        return retrieveNamedObject(model, "Downloaded References", new CreateDownloadedReferencesFallback());
    }

    private static void doInitCustomReferenceDataSets(ReferencePersistenceModel model) throws ReferenceMetadataFileException {
        retrieveNamedObject(model, "Custom Reference Data Sets", new CreateCustomReferenceDataSetsFallback());
    }

    private static void doInitReferenceDataSetsLibrary(ReferencePersistenceModel model) throws ReferenceMetadataFileException {
        retrieveNamedObject(model, "Reference Data Sets Library", new CreateReferenceDataSetsLibraryFallback());
    }

    private static void doInitReferenceDataElementsLibrary(ReferencePersistenceModel model) throws ReferenceMetadataFileException {
        retrieveNamedObject(model, "Reference Data Elements Library", new CreateReferenceDataElementsLibraryFallback());
    }

    /**
     * The name is resolved as a single top-level path segment, and the fallback is used on any
     * PersistenceException. A PersistenceException from the fallback is logged and rethrown as
     * ReferenceMetadataFileException. The cast is unchecked, so a stored object of another type
     * shows up as a ClassCastException where the caller uses the result.
     */
    private static <T extends ClcObject> T retrieveNamedObject(ReferencePersistenceModel model, String name, RetrieveNamedObjectFallback<T> alternative) throws ReferenceMetadataFileException {
        try {
            final PersistenceStructure ps = PersistenceUtil.getObjectFromPath(new String[]{name}, model);
            //noinspection unchecked
            return (T) ps.getObject();
        } catch (PersistenceException e) {
            try {
                T fromAlternative = alternative.onRetrieveFailed(model, e);
                return fromAlternative;
            } catch (PersistenceException e1) {
                ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).error("Failed to handle {} object", name);
                throw new ReferenceMetadataFileException("Failed to handle " + name, e1);
            }
        }
    }

    /**
     * Check if files in target folder match that listed in downloaded_references.
     * If files are in target and not downloaded_reference, add them to downloaded_references.
     * Removes record for files not in target.
     *
     * @param downloadedReferencesFile the downloaded references file
     * @param model                    the model pointing to, e.g., {workbench}/CLC_References, contains downloaded_references
     */
    public static synchronized void consistencyCheckDownloadedReferences(DownloadedReferences downloadedReferencesFile, ReferencePersistenceModel model, WorkbenchManager manager) {
        Set<TraversedDownloadedReferenceData> actualDownloadedFilesSet = new HashSet<>();
        try {
            // traverse the model
            traverseDownloadedReferences(model, downloadedReferencesFile,
                    actualDownloadedFilesSet, downloadedReferencesFile.getParent());

            List<OnlineReferenceData> onlineReferenceDataList = ReferenceDataManagerFactory.getDataManager(manager)
                    .getReferenceDataList();
            boolean downloadedReferencesFileChanged = false;
            ReferenceDataLocation rdl = getReferenceDataLocation(model);
            DownloadedReferenceDataFileCountsHolder countsHolder = DownloadedReferenceDataFileCountsFacade.getCountsHolder(rdl, downloadedReferencesFile);
            for (TraversedDownloadedReferenceData tdrd : actualDownloadedFilesSet) {
                // Entries are looked up by their organism, location and version triple.
                List<DownloadedReferenceData> referenceDataFor = downloadedReferencesFile.getReferenceDataFor(tdrd.getOrganism(), tdrd.getLocation(), tdrd.getVersion());
                if (referenceDataFor.isEmpty()) {
                    // since downloaded references not in cache, we add it here.
                    OnlineReferenceData onlineRD = getOnlineReferenceDataByLocation(tdrd.getLocation(),
                            onlineReferenceDataList);
                    if (onlineRD != null) {
                        DownloadedReferenceData missingReference = new DownloadedReferenceData(onlineRD.getId(), onlineRD.getName(),
                                tdrd.getOrganism(), onlineRD.getType(), tdrd.getLocation(), tdrd.getVersion());
                        missingReference.setDownloadedDate(new Date());
                        ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).info("Reference: " + missingReference +
                                " was missing in the downloaded references file, and was added.");
                        downloadedReferencesFile.addDownloadedReference(missingReference);
                        // A provisional count of 1. The second loop below sets counts from the
                        // traversed folders for every stored entry that matches one.
                        countsHolder.setNumberOfFiles(missingReference, 1);
                        downloadedReferencesFileChanged = true;
                    } else {
                        ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).error("Found reference " + tdrd + " which is unknown to CLC_References (or the system is offline)");
                    }
                }
            }
            List<DownloadedReferenceData> referenceFileDataList = downloadedReferencesFile.getReferenceDatas();
            // Matching is a linear search over the traversed set for each stored entry. Entries
            // are removed through the iterator, which requires the list from getReferenceDatas to
            // be modifiable.
            for (Iterator<DownloadedReferenceData> iterator = referenceFileDataList.iterator(); iterator.hasNext(); ) {
                DownloadedReferenceData referenceFileData = iterator.next();
                TraversedDownloadedReferenceData matchingTdrd = null;
                for (TraversedDownloadedReferenceData tdrd : actualDownloadedFilesSet) {
                    if (Objects.equals(referenceFileData.getOrganism(), tdrd.getOrganism()) &&
                            Objects.equals(referenceFileData.getLocation(), tdrd.getLocation()) &&
                            Objects.equals(referenceFileData.getVersion(), tdrd.getVersion())) {
                        matchingTdrd = tdrd;
                        break;
                    }
                }
                // Correcting a count alone does not set downloadedReferencesFileChanged, so only
                // added or removed entries trigger the save.
                if (matchingTdrd != null) {
                    //here we set the count to the correct value
                    countsHolder.setNumberOfFiles(referenceFileData, matchingTdrd.getNumberOfFiles());
                } else {
                    ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).info("Reference: " + referenceFileData +
                            " was missing in CLC_References, and was removed from the downloaded references file.");
                    iterator.remove();
                    downloadedReferencesFileChanged = true;
                }
            }



            // The object is marked checked before the save is attempted, so a failed save does not
            // cause the check to run again through the provider.
            DownloadedReferenceDataFileCountsFacade.markConsistencyChecked(rdl, downloadedReferencesFile);
            if (downloadedReferencesFileChanged) {
                ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).info("Saving the downloaded references file.");
                // This calls the static overload, which adds a "Reconstructed Downloaded
                // References" history entry. An interruption there becomes a PersistenceException
                // and is logged by the catch below.
                saveDownloadedReferences(downloadedReferencesFile, model, manager);
            }
        } catch (PersistenceException e) {
            ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).error("Error recreating downloaded references file", e);
        }
    }


    /**
     * Only a ServerReferencePersistenceModel maps to SERVER. Every other value, including null,
     * maps to LOCAL.
     */
    static ReferenceDataLocation getReferenceDataLocation(PersistenceModel rpm) {
        if (rpm instanceof ServerReferencePersistenceModel) {
            return ReferenceDataLocation.SERVER;
        } else {
            return ReferenceDataLocation.LOCAL;
        }
    }


    /**
     * Collects the containers below pc while skipping folders named "Imported" and "Genomes". Each
     * returned path is read as organism, location and version, with the paired integer as its file
     * count. A path with fewer than three segments would make get throw IndexOutOfBoundsException.
     */
    public static void traverseDownloadedReferences(PersistenceModel model,
                                                    DownloadedReferences downloadedReferences,
                                                    Set<TraversedDownloadedReferenceData> drd,
                                                    PersistenceContainer pc)
            throws PersistenceException {
        final List<String> containersToExclude = List.of("Imported", "Genomes");

        PersistenceContainerPathList allContainers;
        // An AbstractPersistenceContainer can collect the containers itself. For any other
        // container, the static helper walks pc.list() instead.
        if (pc instanceof AbstractPersistenceContainer) {
            //go fast
            AbstractPersistenceContainer apc = (AbstractPersistenceContainer)pc;
            allContainers = apc.getAllContainers(containersToExclude, 3);
        } else {
            //pc.getAllContainers would be much nicer to use but not possible here
            allContainers = AbstractPersistenceContainer.addContainersInternal(pc.list(), containersToExclude, 3);
        }
        for (final Pair<List<String>, Integer> path : allContainers.getPaths()) {
            //Each id path consists of three elements, organism, location and version
            List<String> pathList = path.left();
            String organism = pathList.get(0);
            String location = pathList.get(1);
            String version = pathList.get(2);
            int count = path.right();
            // TraversedDownloadedReferenceData defines no equals or hashCode, so the set compares
            // elements by identity and keeps equal triples as separate elements.
            drd.add(new TraversedDownloadedReferenceData(organism, location, version, count));

        }
    }

    /**
     * An immutable record of one version folder found on disk: its organism, location and version
     * names and the number of files counted under it.
     */
    static class TraversedDownloadedReferenceData {
        private final String organism;
        private final String location;
        private final String version;
        private final int numberOfFiles;

        public TraversedDownloadedReferenceData(String organism, String location, String version, int numberOfFiles) {
            this.organism = organism;
            this.location = location;
            this.version = version;
            this.numberOfFiles = numberOfFiles;
        }

        public String getOrganism() {
            return organism;
        }

        public String getLocation() {
            return location;
        }

        public String getVersion() {
            return version;
        }

        public int getNumberOfFiles() {
            return numberOfFiles;
        }
    }

    /**
     * Always throws, so lookups that use it never create the missing object.
     */
    private static class FailNamedObjectFallback<T extends ClcObject> implements RetrieveNamedObjectFallback<T> {
        private final String name;

        public FailNamedObjectFallback(String name) {
            this.name = name;
        }

        @Override
        public T onRetrieveFailed(ReferencePersistenceModel referencePersistenceModel, PersistenceException e) throws PersistenceException {
            throw new ReferenceMetadataFileException("Could not find \"" + name + "\" in " + referencePersistenceModel + " or the file is corrupt or invalid.", e);
        }
    }

    /**
     * Like the other Create fallbacks, this builds a fresh instance from its factory, checks that
     * its name equals the lookup key so that later lookups by name find it, and inserts it through
     * createNamedObjectInPersistence.
     */
    private static class CreateCustomReferenceDataSetsFallback implements RetrieveNamedObjectFallback<ReferenceDataSets> {
        @Override
        public ReferenceDataSets onRetrieveFailed(ReferencePersistenceModel referencePersistenceModel, PersistenceException e) throws PersistenceException {
            ReferenceDataSets referenceDataSets = ReferenceDataSets.newCustomReferenceDataSetsInstance();
            checkName(referenceDataSets, "Custom Reference Data Sets");
            return createNamedObjectInPersistence(referencePersistenceModel, manager, referenceDataSets);
        }
    }

    /**
     * Same pattern as the custom sets fallback, for "Reference Data Sets Library".
     */
    private static class CreateReferenceDataSetsLibraryFallback implements RetrieveNamedObjectFallback<ReferenceDataSets> {
        @Override
        public ReferenceDataSets onRetrieveFailed(ReferencePersistenceModel referencePersistenceModel, PersistenceException e) throws PersistenceException {
            ReferenceDataSets referenceDataSets = ReferenceDataSets.newReferenceDataSetsLibraryInstance();
            checkName(referenceDataSets, "Reference Data Sets Library");
            return createNamedObjectInPersistence(referencePersistenceModel, manager, referenceDataSets);
        }
    }

    /**
     * Same pattern, for "Reference Data Elements Library".
     */
    private static class CreateReferenceDataElementsLibraryFallback implements RetrieveNamedObjectFallback<ReferenceDataElements> {
        @Override
        public ReferenceDataElements onRetrieveFailed(ReferencePersistenceModel referencePersistenceModel, PersistenceException e) throws PersistenceException {
            ReferenceDataElements referenceDataElements = ReferenceDataElements.newReferenceDataElementsLibraryInstance();
            checkName(referenceDataElements, "Reference Data Elements Library");
            return createNamedObjectInPersistence(referencePersistenceModel, manager, referenceDataElements);
        }
    }

    /**
     * Same pattern, for "Downloaded References". A null result from the insert is passed straight
     * back to doInitDownloadedReferences.
     */
    private static class CreateDownloadedReferencesFallback implements RetrieveNamedObjectFallback<DownloadedReferences> {
        @Override
        public DownloadedReferences onRetrieveFailed(ReferencePersistenceModel referencePersistenceModel, PersistenceException e) throws PersistenceException {
            DownloadedReferences downloadedReferences = DownloadedReferences.newInstance();
            checkName(downloadedReferences, "Downloaded References");
            return createNamedObjectInPersistence(referencePersistenceModel, manager, downloadedReferences);
        }
    }

    /**
     * A mismatch throws a PersistenceException, which retrieveNamedObject turns into a
     * ReferenceMetadataFileException.
     */
    private static void checkName(ClcObject clcObject, String expectedName) throws PersistenceException {
        if (!clcObject.getName().equals(expectedName)) {
            throw new PersistenceException(String.format("Newly created object '%s' does not have the expected name '%s'", clcObject, expectedName));
        }
    }

    // utils
    private static <T extends ClcObject> T createNamedObjectInPersistence(ReferencePersistenceModel referencePersistenceModel, WorkbenchManager manager, T dr) throws PersistenceException {
        PersistenceTransaction transaction = referencePersistenceModel.getPersistenceModel().beginTransaction();
        try {
            final String name = dr.getName();
            dr.startNoUndoBlock();
            HistoryEntry entry = new HistoryEntry("Created Downloaded References", manager);
            dr.addHistory(entry);
            dr.endNoUndoBlock();
            T result = dr;
            PersistenceStructure insertedFile = referencePersistenceModel.insertReferenceBefore(result, transaction, null, NullActivity.INSTANCE);
            if (!insertedFile.getName().equals(name)) {
                ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).error(
                        "Newly created '" + name + "' got a different name after insertion: '" + insertedFile.getName() + "'. Removing it again."
                );
                referencePersistenceModel.removeDownloadedReferencesFile(insertedFile, transaction);
                result = null;
            }
            transaction.commit();
            return result;
        } catch (InterruptedException e) {
            // An interruption is rolled back and wrapped in a PersistenceException, so callers see
            // a single exception type.
            transaction.rollback();
            throw new PersistenceException(e);
        } catch (PersistenceException e) {
            transaction.rollback();
            throw e;
        }
    }

    /**
     * Saves the downloadedreferences file in the specified model
     */
    private static boolean saveDownloadedReferences(DownloadedReferences downloadedReferences, ReferencePersistenceModel referencePersistenceModel, WorkbenchManager manager) throws PersistenceException {
        PersistenceTransaction transaction = referencePersistenceModel.getPersistenceModel().beginTransaction();
        try {
            downloadedReferences.startNoUndoBlock();
            HistoryEntry entry = new HistoryEntry("Reconstructed Downloaded References", manager);
            downloadedReferences.addHistory(entry);
            downloadedReferences.endNoUndoBlock();
            referencePersistenceModel.updateReference(downloadedReferences, transaction, NullActivity.INSTANCE);
            transaction.commit();
            return true;
        } catch (InterruptedException e) {
            transaction.rollback();
            throw new PersistenceException(e);
        } catch (PersistenceException e) {
            ClcLogger.getLogger(ClcLogger.Core, ReferencePersistenceModelManager.class).warn("Persistence Exception", e);
            transaction.rollback();
        }
        return false;
    }

    /**
     * Keeps the online entry whose location equals the given one, as returned by
     * IterableTools.filter. getLocation() is called on each entry, and its result is compared with
     * equals.
     */
    private static OnlineReferenceData getOnlineReferenceDataByLocation(
            String location,
            List<OnlineReferenceData> referenceDataList) {
        return IterableTools.filter(referenceDataList, new Filter<OnlineReferenceData>() {
            @Override
            public boolean doesInclude(OnlineReferenceData object) {
                return object.getLocation().equals(location);
            }
        });
    }

}
