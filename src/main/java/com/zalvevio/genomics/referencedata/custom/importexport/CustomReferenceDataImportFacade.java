/*
 * Entry point for custom reference data import: it previews an import file, starts import jobs as
 * processes in the workbench process manager, and relays job outcomes to registered listeners.
 * Jobs are tracked by token in a job registry guarded by that registry's own read/write lock.
 * Listeners live in a separate list guarded by a second lock. Each started job gets an extra
 * callback that remembers the data set it created and forwards cancel, failure and completion to a
 * snapshot of the listeners.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CustomReferenceDataImportFacade {
    /**
     * Created lazily by getInstance. Constructing the facade directly gives an independent
     * instance with its own jobs and listeners.
     */
    private static CustomReferenceDataImportFacade instance;
    private final WorkbenchManager manager;
    private final CustomReferenceDataImportPreviewer previewer = new CustomReferenceDataImportPreviewer();
    private final ReferenceDataJobs<CustomReferenceDataImportJob> importJobs = new ReferenceDataJobs<>();
    private final ReadWriteLock listenersLock = new ReentrantReadWriteLock();
    private final Collection<CustomReferenceDataImportListener> listeners = new ArrayList<>();

    public CustomReferenceDataImportFacade(WorkbenchManager manager) {
        this.manager = manager;
    }

    public CustomReferenceDataImportFacade() {
        this(WorkbenchManager.getSharedInstance());
    }

    public CustomReferenceDataImportPreview preview(CustomReferenceDataImportPreviewRequest request,
                                                    Activity activity)
            throws InterruptedException, CustomReferenceDataImportException {
        return previewer.preview(request, activity);
    }

    /**
     * The listener bridge is attached before the job is registered and started, so no event the
     * job fires can be missed. The job is also put in the registry under the write lock before its
     * process starts.
     */
    public void startImporting(CustomReferenceDataImportRequest request, CustomReferenceDataImportCallback callback) {
        CustomReferenceDataImportJob importJob = new CustomReferenceDataImportJob(request, importJobs, callback);
        InvokeListenersCallback listenersCallback = new InvokeListenersCallback();
        importJob.addCallback(listenersCallback);
        String token = importJob.getToken();

        importJobs.lockForWrite();

        try {
            importJobs.addJob(token, importJob);
        } finally {
            importJobs.unlockForWrite();
        }

        startImporting(importJob);
    }

    private void startImporting(CustomReferenceDataImportJob importJob) {
        // Each job runs in its own process, which is added to the manager's process manager before
        // it is started.
        CustomReferenceDataImportProcess process = new CustomReferenceDataImportProcess(manager, importJob);
        manager.getProcessManager().addProcess(process);
        process.start();
    }

    /**
     * Returns true only when an active job has already reported its created data set and that
     * set's id equals the given one. Jobs that have not yet called fireDataSetCreated never match.
     */
    public boolean isImportingData(CustomReferenceDataSet dataSet) {
        importJobs.lockForRead();

        try {
            Collection<CustomReferenceDataImportJob> activeJobs = importJobs.getActiveJobs();

            for (CustomReferenceDataImportJob each : activeJobs) {
                if (each.isForDataSet(dataSet)) {
                    return true;
                }
            }

            return false;
        } finally {
            importJobs.unlockForRead();
        }
    }

    /**
     * Duplicates are kept because the list is an ArrayList: a listener added twice is notified
     * twice, and each removeListener call drops one occurrence.
     */
    public void addListener(CustomReferenceDataImportListener listener) {
        Lock writeLock = listenersLock.writeLock();
        writeLock.lock();

        try {
            listeners.add(listener);
        } finally {
            writeLock.unlock();
        }
    }

    public void removeListener(CustomReferenceDataImportListener listener) {
        Lock writeLock = listenersLock.writeLock();
        writeLock.lock();

        try {
            listeners.remove(listener);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Per-job bridge from job callbacks to facade listeners. onDataSetCreated must come first,
     * because the other three notify listeners only after a data set has been recorded and
     * otherwise return silently.
     */
    private class InvokeListenersCallback implements CustomReferenceDataImportCallback {
        private CustomReferenceDataSet newDataSet;

        @Override
        public void onDataSetCreated(CustomReferenceDataSet newDataSet) {
            this.newDataSet = newDataSet;
        }

        @Override
        public void onCancelled() {
            // An import cancelled before it created its data set has nothing to report, so
            // listeners are not called.
            if (newDataSet == null) {
                return;
            }

            Collection<CustomReferenceDataImportListener> snapshot = getListenersSnapshot();

            for (CustomReferenceDataImportListener each : snapshot) {
                each.onCancelled(newDataSet);
            }
        }

        @Override
        public void onFailed(String message, Exception exception) {
            if (newDataSet == null) {
                return;
            }

            Collection<CustomReferenceDataImportListener> snapshot = getListenersSnapshot();

            for (CustomReferenceDataImportListener each : snapshot) {
                each.onFailed(newDataSet, message, exception);
            }
        }

        @Override
        public void onCompleted() {
            if (newDataSet == null) {
                return;
            }

            Collection<CustomReferenceDataImportListener> snapshot = getListenersSnapshot();

            for (CustomReferenceDataImportListener each : snapshot) {
                each.onCompleted(newDataSet);
            }
        }

        /**
         * Copies the list under the read lock and notifies from the copy. Listeners therefore run
         * without the lock held and may add or remove listeners while being notified.
         */
        private Collection<CustomReferenceDataImportListener> getListenersSnapshot() {
            Lock readLock = listenersLock.readLock();
            readLock.lock();

            try {
                return new ArrayList<>(listeners);
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create a single shared facade bound to the
     * shared workbench manager.
     */
    public static synchronized CustomReferenceDataImportFacade getInstance() {
        if (instance == null) {
            instance = new CustomReferenceDataImportFacade();
        }

        return instance;
    }
}
