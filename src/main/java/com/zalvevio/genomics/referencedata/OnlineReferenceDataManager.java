/*
 * Fetches the catalogue of online reference data on a background thread and runs the download and
 * import jobs that install it. `downloadReferenceDataList` replaces the two catalogue lists and
 * then tells the registered listeners. Each `retrieveReferenceData` call queues one download job
 * per file. When a download finishes normally, its listener queues one or two import jobs, and a
 * further listener records each import in the persistence model. All jobs share one queue that
 * allows at most five running at once. A listener on the workbench process manager frees a slot
 * when a job ends, starts the next queued job, and passes each state change to that job's own
 * listeners.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.math.misc.Pair;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.process.ProcessListener;
import com.zalvevio.api.base.process.ProcessListenerAdapter;
import com.zalvevio.api.base.process.ProcessManager;
import com.zalvevio.api.base.process.ProgressMeasurer;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.base.util.Null;
import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceData;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataSetVersions;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataVersion;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.gui.dialog.ClcMessages;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.api.structure.base.datatypes.events.EventListener;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceDataModel;
import com.zalvevio.genomics.referencedataset.dialog.modelobjects.ReferenceDataElement;
import com.zalvevio.progene.workflow.util.WorkflowWorkbenchTool;
import com.zalvevio.referencedata.OnlineReferenceDataCombinedSource;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;

/**
 * Attempts to fetch a dataset of online reference data from {@link OnlineReferenceDataCombinedSource}.
 */
public class OnlineReferenceDataManager {
    /**
     * Upper bound on the size of `jobsRunning`; `checkJobQueue` starts queued jobs only while
     * fewer than this many are running.
     */
    private static final int MAX_PARALLEL_JOBS = 5;

    private final ReferencePersistenceModelManager modelManager;
    /**
     * Assigned a whole new list by the download thread and never modified in place; it starts
     * empty, so lookups and getters see no entries until a download has succeeded.
     */
    private List<OnlineReferenceData> referenceDataList = Collections.emptyList();
    private List<OnlineReferenceDataSetVersions> referenceDataSetList = Collections.emptyList();
    private final OnlineReferenceDataCombinedSource retrieveOnlineData;

    /**
     * Pending jobs in arrival order; accessed only while holding `jobQueueMutex`.
     */
    private final LinkedList<ReferenceDataProcess> jobQueue = new LinkedList<>();
    /**
     * Keyed by process so the process-manager listener can find the job a state change belongs to;
     * it is a concurrent map because that listener reads it before taking the lock.
     */
    private final Map<ClcProcess, ReferenceDataProcess> jobsRunning = new ConcurrentHashMap<>(MAX_PARALLEL_JOBS);
    /**
     * Guards `jobQueue` and the removal of finished jobs plus the starting of queued ones as one
     * step.
     */
    private final Object jobQueueMutex = new Object();
    private final Dimension dimensionForLongerMessage = ClcMessages.getDimensionForLongMessage();
    /**
     * Set while a catalogue download thread is alive, so at most one such thread runs at a time.
     */
    private final AtomicBoolean downloadingOrd = new AtomicBoolean(false);
    /**
     * Copy-on-write, so the download thread can iterate while listeners are added or removed on
     * other threads.
     */
    private final List<EventListener<List<OnlineReferenceData>>> ordListeners = new CopyOnWriteArrayList<>();
    private final WorkbenchManager manager;



    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, "ReferenceDataManager");

    /**
     * Set after every catalogue attempt, whether it succeeded or failed.
     */
    private boolean downloadAttempted = false;

    OnlineReferenceDataManager(final WorkbenchManager manager, final ReferencePersistenceModelManager modelManager,
            OnlineReferenceDataCombinedSource dataSource) {
        this.modelManager = modelManager;
        this.retrieveOnlineData = dataSource;
        this.manager = manager;
        dimensionForLongerMessage.setSize(dimensionForLongerMessage.getWidth(), dimensionForLongerMessage.getHeight() + 20.0);
        // Sees state changes of every process on the workbench, but acts only on those registered
        // in `jobsRunning`.
        manager.getProcessManager().addProcessListener(new ProcessListenerAdapter() {
            @Override
            public void currentProcessStateChanged(ClcProcess p) {
                final ReferenceDataProcess runningJob = jobsRunning.get(p);
                if (runningJob != null) {
                    // Removing the finished job and calling `checkJobQueue` under the lock frees
                    // its slot for the next queued job; without this, the queue would stall once
                    // five jobs had run.
                    if (p.isDone()) {
                        synchronized (jobQueueMutex) {
                            jobsRunning.remove(p);
                            checkJobQueue();
                        }
                    }
                    // Runs after the slot is freed, and also on the final state change, so each
                    // job's listeners learn that it finished.
                    final List<ProcessListener> listeners = runningJob.getListeners();
                    for (ProcessListener processListener : listeners) {
                        processListener.currentProcessStateChanged(p);
                    }
                }
            }
        });
    }

    /**
     * Counts started jobs only; queued jobs are not included.
     */
    public int getNoOfRunningProcesses() { return jobsRunning.size();}

    /**
     * Takes the first catalogue entry that matches the element and downloads the element's own
     * version of it. Returns false when no entry matches, which includes the case where the
     * catalogue has not been downloaded yet.
     */
    public boolean retrieveReferenceData(
            final ProcessListener listener,
            final ReferenceDataElement rde,
            ReferenceModelLocation location,
            OnlineReferenceDataDownloadCallback callback
    ) {
        final Optional<OnlineReferenceData> optional = referenceDataList.stream()
                .filter(ord -> ReferenceDataElement.isSameReference(rde, ord))
                .findFirst();

        if(optional.isPresent()){

            return retrieveReferenceData(
                    listener,
                    optional.get(),
                    rde.getVersion(),
                    location,
                    rde,
                    callback
            );
        } else return false;
    }

    /**
     * Linear search on exact organism and location matches, returning null when nothing matches; a
     * null `organism` throws, because `equals` is called on it.
     */
    public OnlineReferenceData findOnlineReferenceData(String organism, String location) {
        for (OnlineReferenceData each : referenceDataList) {
            if (organism.equals(each.getOrganism()) && location.equals(each.getLocation())) { return each; }
        }
        return null;
    }

    /**
     * Returns false without scheduling anything when the same element is already queued or
     * running. Otherwise it schedules one download job per file of the requested version and
     * returns true.
     */
    public boolean retrieveReferenceData(final ProcessListener listener,
                                         final OnlineReferenceData versions,
                                         final String downloadVersion,
                                         final ReferenceModelLocation location,
                                         final ReferenceDataElement rde,
                                         final OnlineReferenceDataDownloadCallback callback) {

        if (isBeingDownloaded(rde)) { return false; }

        final OnlineReferenceDataVersion versionToDownload = versions.getVersion(downloadVersion);

        final Collection<OnlineReferenceDataFile> filesToDownload = versionToDownload.getFiles();

        // Every file is announced to the callback before any job is scheduled, so the callback
        // knows the full set before a job can report progress.
        for (OnlineReferenceDataFile toDownload: filesToDownload){
            callback.notifyWillDownload(toDownload);
        }

        for (OnlineReferenceDataFile toDownload: filesToDownload){
            // Each file gets its own downloader and its own `DownloadedReferenceData` record; the
            // import listener chained to the downloader carries both records on to the import
            // step.
            final ReferenceDataDownloaderWb downloader = new ReferenceDataDownloaderWb(manager, toDownload);

            final DownloadedReferenceData drd = new DownloadedReferenceData(versions.getId(),
                    versions.getName(),
                    versions.getOrganism(),
                    versions.getType(),
                    versions.getLocation(),
                    versionToDownload.getVersion());

            final ProcessListener importListener = new ImportDownloadedReferenceData(listener,manager, downloader, location, drd, rde, toDownload, callback);
            scheduleJob(new ReferenceDataProcess(manager, downloader, importListener, rde));
        }

        return true;
    }

    /**
     * When no server model exists, no dialog is shown: the method returns `LOCAL` if it was
     * offered and null otherwise. When a server model exists, the user picks from the given
     * locations.
     */
    public ReferenceModelLocation getLocationToUse(String referenceName, String action, ReferenceModelLocation... locations){
        final ReferencePersistenceModel serverModel = ReferencePersistenceModelManager.getServerReferencePersistenceModel();
        if (serverModel == null) {
            if (Arrays.asList(locations).contains(ReferenceModelLocation.LOCAL)) {
                return ReferenceModelLocation.LOCAL;
            } else {
                return null;
            }
        }
        // Labels are built in the same order as `locations`, so the chosen index maps straight
        // back: for `{LOCAL, SERVER}`, choosing the second label gives `decision[1] == 1` and
        // returns `SERVER`.
        String[] selection = new String[locations.length];
        for (int i = 0; i < locations.length; i++) {
            selection[i] = StringTools.capitalizeFirstLetter(locations[i].getDescription());
        }
        int[] decision = ClcMessages.showDecision(manager.getCurrentMainFrame(),
                "Please select a location to " + action + " the downloaded reference data" + (Null.isEmpty(referenceName) ? "" : " '" + referenceName + "'."),
                "Select location for reference data",
                selection);
        // A zero in the first element is treated as a cancelled dialog and yields null.
        if (decision[0] == 0) {
            return null;
        } else {
            return locations[decision[1]];
        }
    }

    /**
     * Checks the queue and then the running jobs under one lock, so a job moving from one to the
     * other cannot be missed. Import jobs carry the same element, so the check stays true until
     * the imports have ended as well.
     */
    public boolean isBeingDownloaded(final ReferenceDataElement rde) {
        synchronized (jobQueueMutex) {
            for (ReferenceDataProcess process : jobQueue) {
                if (isSameRde(rde, process.getReferenceDataElement())) {
                    return true;
                }
            }
            for (ReferenceDataProcess process : jobsRunning.values()) {
                if (isSameRde(rde, process.getReferenceDataElement())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Treats a comparison result of zero as equality.
     */
    private boolean isSameRde(final ReferenceDataElement a, final ReferenceDataElement b) {
        return ReferenceDataElement.lessThan(a, b) == 0;
    }

    /**
     * True only for the process being watched, and only when it ended normally; cancelled or
     * failed processes give false.
     */
    private boolean isRelevantProcessDone(final ClcProcess toCheck, ClcProcess finishedProcess) {
        return finishedProcess.equals(toCheck) &&
                finishedProcess.isDone() &&
                finishedProcess.getTerminatedReason() == ClcProcess.TerminationReason.FINISHED_NORMALLY;
    }

    /**
     * Appends the job and at once tries to start it, so a free slot is used without waiting for
     * another job to end.
     */
    private void scheduleJob(final ReferenceDataProcess job) {
        synchronized (jobQueueMutex) {
            jobQueue.add(job);
            checkJobQueue();
        }
    }

    /**
     * Callers must hold `jobQueueMutex`. Example: with three running and four queued, the loop
     * starts two jobs and leaves two queued.
     */
    private void checkJobQueue() {
        while (jobsRunning.size() < MAX_PARALLEL_JOBS) {
            final ReferenceDataProcess newJob = jobQueue.poll();
            if (newJob == null) { break; }
            // The job is added to `jobsRunning` before it starts, so its first state change
            // already finds the job in the map.
            jobsRunning.put(newJob.getProcess(), newJob);
            startProcess(newJob);
        }
    }

    /**
     * The process is added to the job's process manager before it starts, which lets the listener
     * registered in the constructor receive its state changes.
     */
    private void startProcess(ReferenceDataProcess job) {
        final ClcProcess process = job.getProcess();
        final ProcessManager processManager = job.getManager().getProcessManager();
        processManager.addProcess(process);
        process.start();
    }

    public boolean hasDownloadBeenAttempted() {
        return downloadAttempted;
    }

    /**
     * Returns at once only when both lists are non-empty; if either is empty, a new download is
     * tried. A call made while a download is already running returns without waiting for it.
     */
    public void downloadReferenceDataList() {
        if ( ! Null.isEmpty(referenceDataList)  && ! Null.isEmpty(referenceDataSetList)) { return; }
        if (downloadingOrd.compareAndSet(false, true)) {
            final Thread downloadThread = new Thread("Online Reference Data Download") {
                @Override
                public void run() {
                    try {
                        Pair<List<OnlineReferenceData>, List<OnlineReferenceDataSetVersions>> onlineData = retrieveOnlineData.get();
                        // Fresh lists are filled and then assigned, so lists already handed out
                        // are not changed. The two fields are assigned one after the other, so for
                        // a short time the new data list can appear alongside the old set list.
                        final List<OnlineReferenceData> newReferenceDataList = CreateList.of();
                        newReferenceDataList.addAll(onlineData.left());
                        referenceDataList = newReferenceDataList;
                        final List<OnlineReferenceDataSetVersions> newReferenceDataSetList = CreateList.of();
                        newReferenceDataSetList.addAll(onlineData.right());
                        referenceDataSetList = newReferenceDataSetList;
                    } catch (final RuntimeException e) {
                        referenceDataList = Collections.emptyList();
                        referenceDataSetList = Collections.emptyList();
                        LOGGER.info("Failed to retrieve online reference data", e);
                    } finally {
                        // Runs whether or not the download succeeded: listeners receive the
                        // current, possibly empty, list, the flag is cleared so a later call can
                        // try again, and the model migration then runs.
                        downloadAttempted = true;
                        for (EventListener<List<OnlineReferenceData>> listener : ordListeners) {
                            listener.eventReceived(Collections.unmodifiableList(referenceDataList));
                        }
                        downloadingOrd.set(false);

                        ReferenceDataModel.migrate(manager);
                    }

                }
            };
            // A daemon thread, so a hanging download does not keep the JVM alive.
            downloadThread.setDaemon(true);
            downloadThread.start();
        }
    }

    /**
     * Adding a listener that is already registered has no effect, so it is never notified twice.
     */
    public void addUpdateListener(final EventListener<List<OnlineReferenceData>> listener) {
        if (! ordListeners.contains(listener)) {
            ordListeners.add(listener);
        }
    }

    public void removeUpdateListener(final EventListener<List<OnlineReferenceData>> listener) {
        ordListeners.remove(listener);
    }

    /**
     * Read-only view of the list held at the time of the call; a later download assigns a new list
     * and does not change this view.
     */
    public List<OnlineReferenceData> getReferenceDataList() {
        return Collections.unmodifiableList(referenceDataList);
    }
    public List<OnlineReferenceDataSetVersions> getReferenceDataSetList() { return Collections.unmodifiableList(referenceDataSetList); }

    /**
     * Adds up the hash codes of catalogue entries that have no downloaded copy of their latest
     * version but do have matching workflows. The result is 0 when there are none, does not depend
     * on order, and wraps around on int overflow.
     */
    int getNewDownloadsHash(final DownloadedReferences references) {
        int newDownloadsHash = 0;
        for (final OnlineReferenceData orData: getReferenceDataList()) {
            if (references.getReferenceDataFor(orData.getOrganism(), orData.getLocation(), orData.getLatestVersion()).isEmpty()) {
                //Check if there is any workflows for new reference data
                if(!WorkflowWorkbenchTool.findWorkflowsFor(orData.getOrganism(), orData.getLocation(),manager.getWorkflowManager()).isEmpty()) {
                    newDownloadsHash += orData.hashCode();
                }
            }
        }
        return newDownloadsHash;
    }

    /**
     * Acts only when no downloaded references are found for `LOCAL` and the local model exists but
     * is inactive, in which case it shows an error; all other cases do nothing.
     */
    public void checkForNewReferences(ReferenceModelLocation location) {
        final DownloadedReferences references = modelManager.getDownloadedReferences(location);
        if (references == null) {
            if (location.equals(ReferenceModelLocation.LOCAL)) {
                ReferencePersistenceModel localReferenceModel = modelManager.getReferenceModel(ReferenceModelLocation.LOCAL);
                if (localReferenceModel != null && !localReferenceModel.isActive()) {
                    ClcMessages.showError(manager.getCurrentMainFrame(), "Error finding local CLC_References", "Your local CLC_References folder could not be found.\n\nPlease ensure that it exists at the specified location, and restart workbench:\n" + localReferenceModel.getLongDescription(), ClcMessages.getDimensionForLongMessage());
                }
            }
        }
    }

    /**
     * Watches one import job; once the import finishes normally and has produced a file name, it
     * records the data in the persistence model and notifies the callback.
     */
    private final class UpdateStructuresAfterImport extends ProcessListenerAdapter {
        private final ReferenceDataImporter importer;
        private final ReferenceModelLocation location;
        private final Activity importActivity;
        private final ProcessListener listener;
        private final DownloadedReferenceData referenceData;
        private final OnlineReferenceDataFile toDownload;
        private final OnlineReferenceDataDownloadCallback callback;

        public UpdateStructuresAfterImport(final ReferenceDataImporter importer,
                                           final ReferenceModelLocation location,
                                           final Activity importActivity,
                                           final ProcessListener listener,
                                           final DownloadedReferenceData referenceData,
                                           final OnlineReferenceDataFile toDownload,
                                           final OnlineReferenceDataDownloadCallback callback) {
            this.importer = importer;
            this.location = location;
            this.importActivity = importActivity;
            this.listener = listener;
            this.referenceData = referenceData;
            this.toDownload = toDownload;
            this.callback = callback;
        }

        @Override
        public void currentProcessStateChanged(ClcProcess process) {
            if (isRelevantProcessDone(importer, process)) {
                if (importer.getImportedFileName() != null) {
                    try {
                        // The import activity is split so that the importer reports on 0.8 of it
                        // and this model update on the remaining 0.2.
                        modelManager.referenceDataDownloaded(referenceData, location, importActivity.getChildActivity(0.2));
                        callback.notifyStructureUpdated(toDownload);
                    } catch (InterruptedException e) {
                        ClcLogger.getLogger(ClcLogger.UserInterface, UpdateStructuresAfterImport.class).warn("Unexpected interruption", e);
                    }
                }
            }
            // Every state change is passed on to the caller's listener, always reported as coming
            // from the importer.
            listener.currentProcessStateChanged(importer);
        }

    }

    /**
     * Watches one download job and, when it finishes normally, stamps the download date, notifies
     * the callback and schedules the imports.
     */
    private final class ImportDownloadedReferenceData extends ProcessListenerAdapter {
        private final ProcessListener listener;
        private final WorkbenchManager manager;
        private final ReferenceDataDownloaderWb downloader;
        private final ReferenceModelLocation location;
        private final DownloadedReferenceData downloadedReferenceData;
        private final AtomicInteger count = new AtomicInteger();
        private final OnlineReferenceDataFile toDownload;
        private final OnlineReferenceDataDownloadCallback callback;
        private final ReferenceDataElement referenceDataElement;

        public ImportDownloadedReferenceData(ProcessListener listener, final WorkbenchManager manager, final ReferenceDataDownloaderWb downloader, final ReferenceModelLocation location, final DownloadedReferenceData downloadedReferenceData,
                                             final ReferenceDataElement referenceDataElement,
                                             final OnlineReferenceDataFile toDownload,
                                             final OnlineReferenceDataDownloadCallback callback) {
            this.listener = listener;
            this.manager = manager;
            this.downloader = downloader;
            this.location = location;
            this.downloadedReferenceData = downloadedReferenceData;
            this.referenceDataElement = referenceDataElement;
            this.toDownload = toDownload;
            this.callback = callback;
        }

        @Override
        public void currentProcessStateChanged(ClcProcess process) {
            if (isRelevantProcessDone(downloader, process)) {
                downloadedReferenceData.setDownloadedDate(new Date());
                callback.notifyDownloaded(toDownload);
                // `BOTH` imports the same downloaded file twice, once to each location. The shared
                // counter is set before either import is scheduled, so the cleanup listeners see
                // the full count.
                if (location == ReferenceModelLocation.BOTH) {
                    count.set(2);
                    importToLocation(ReferenceModelLocation.LOCAL);
                    importToLocation(ReferenceModelLocation.SERVER);
                } else {
                    count.set(1);
                    importToLocation(location);
                }
            } else {
                listener.currentProcessStateChanged(process);
            }
        }

        /**
         * Builds one import job for a single location and hands the shared counter to its
         * importer.
         */
        private void importToLocation(final ReferenceModelLocation locationToImport) {
            final Activity importActivity = new ProgressMeasurer();
            final ReferenceDataImporter importer =
                    new ReferenceDataImporter(manager,
                            downloader.getDownloadedFile(),
                            downloadedReferenceData,
                            modelManager,
                            importActivity.getChildActivity(0.8),
                            locationToImport,
                            count,
                            toDownload,
                            callback
                    );
            final ProcessListener updateListener = new UpdateStructuresAfterImport(importer, locationToImport, importActivity, listener, downloadedReferenceData, toDownload, callback);
            // Checks the shared counter on each state change of this importer and cleans the
            // download's temp directory once the counter reads 0.
            final ProcessListenerAdapter removeDownloadedFile = new ProcessListenerAdapter() {
                @Override
                public void currentProcessStateChanged(ClcProcess process) {
                    if (count.get() == 0) {
                        downloader.cleanTempDirectory();
                    }
                }
            };
            // The import job carries the same reference element as the download, so
            // `isBeingDownloaded` stays true while it is queued or running; the structure update
            // listener is called before the cleanup listener.
            scheduleJob(new ReferenceDataProcess(manager, importer, CreateList.of(updateListener, removeDownloadedFile), referenceDataElement));
        }

    }

    /**
     * Pairs a process with the listeners that receive its state changes, the manager that runs it,
     * and the reference element used for duplicate checks.
     */
    private static final class ReferenceDataProcess {
        private final WorkbenchManager manager;
        private final List<ProcessListener> listeners;
        private final ClcProcess process;
        private final ReferenceDataElement rde;

        public ReferenceDataProcess(final WorkbenchManager manager,
                                    final ClcProcess process,
                                    final ProcessListener listener,
                                    final ReferenceDataElement rde) {
            // Wraps a single listener into a one-element list.
            this(manager, process, CreateList.of(listener), rde);
        }

        public ReferenceDataProcess(final WorkbenchManager manager,
                                    final ClcProcess process,
                                    final List<ProcessListener> listeners,
                                    final ReferenceDataElement rde) {
            this.manager = manager;
            this.process = process;
            this.listeners = listeners;
            this.rde = rde;
        }

        private ClcProcess getProcess() {
            return process;
        }

        private List<ProcessListener> getListeners() {
            return listeners;
        }

        private WorkbenchManager getManager() {
            return manager;
        }

        private ReferenceDataElement getReferenceDataElement() { return rde; }

    }

}
