/*
 * Starts exports of custom reference data sets as background processes and tracks them, so callers
 * can ask whether a data set is being exported. startExporting wraps the request in an export job
 * and registers it in the job registry under the write lock. It then runs a
 * CustomReferenceDataExporter inside a process that is added to the workbench process manager and
 * started. isCurrentlyExporting scans the registry's active jobs under the read lock. A lazily
 * created, synchronized singleton uses the shared workbench manager.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.genomics.base.referencedata.ReferenceDataJobs;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImportExportProcess;

import java.util.Collection;

/**
 * Facade for exporting custom reference data sets.
 */
public class CustomReferenceDataExportFacade {

    private final WorkbenchManager manager;

    /**
     * Shared by this facade and every job it creates; all reads and writes here go through its
     * read and write locks.
     */
    private final ReferenceDataJobs<CustomReferenceDataExportJob> exportJobs = new ReferenceDataJobs<>();

    public CustomReferenceDataExportFacade(WorkbenchManager manager) {
        this.manager = manager;
    }

    public CustomReferenceDataExportFacade() {
        this(WorkbenchManager.getSharedInstance());
    }

    public void startExporting(CustomReferenceDataExportRequest request, CustomReferenceDataExportCallback callback) {
        CustomReferenceDataExportJob exportJob = new CustomReferenceDataExportJob(request, exportJobs, callback);
        String token = exportJob.getToken();
        // The job is registered before its process starts, so isCurrentlyExporting can already see
        // it while the export is running.
        exportJobs.lockForWrite();
        try {
            exportJobs.addJob(token, exportJob);
        } finally {
            exportJobs.unlockForWrite();
        }
        startExporting(exportJob);
    }

    private void startExporting(CustomReferenceDataExportJob exportJob) {
        CustomReferenceDataExporter exporter = new CustomReferenceDataExporter(manager, exportJob);
        ReferenceDataImportExportProcess process = new ReferenceDataImportExportProcess(manager, exporter);
        manager.getProcessManager().addProcess(process);
        process.start();
    }

    public boolean isCurrentlyExporting(CustomReferenceDataSet dataSet) {
        exportJobs.lockForRead();
        try {
            // Matching uses the job's data set id, so a different instance of the same set also
            // counts as being exported.
            Collection<CustomReferenceDataExportJob> activeJobs = exportJobs.getActiveJobs();
            for (CustomReferenceDataExportJob each : activeJobs) {
                if (each.isForDataSet(dataSet)) {
                    return true;
                }
            }
            return false;
        } finally {
            exportJobs.unlockForRead();
        }
    }

    public boolean isExportable(CustomReferenceDataSet dataSet) {
        // Returns true for every data set, whatever its content.
        return true;
    }

    private static CustomReferenceDataExportFacade instance;

    public static synchronized CustomReferenceDataExportFacade getInstance() {
        if (instance == null) {
            instance = new CustomReferenceDataExportFacade();
        }
        return instance;
    }
}
