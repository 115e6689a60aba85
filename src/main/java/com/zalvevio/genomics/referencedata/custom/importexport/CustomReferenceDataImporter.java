/*
 * Imports a packaged custom reference data set from a zip file and reports a single outcome to the
 * import job. An inner ReferenceDataImporter subclass unzips the archive and creates the target
 * data set as soon as the set definition entry is read. It also imports the items of elements
 * whose action is IMPORT, and afterwards maps per-URL failures and missing items to roles. Each
 * element marked DOWNLOAD is handed to a registered download contribution together with its own
 * callback, and these downloads may finish on other threads after run returns. A lock guards the
 * pending and finished callback sets and the done flag, and an atomic flag lets only one of
 * cancelled, failed or completed be fired from this class.
 */
package com.zalvevio.genomics.referencedata.custom.importexport;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.datatypes.references.CustomReferenceDataElement;
import com.zalvevio.datatypes.references.CustomReferenceDataSet;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataFacadeInternal;
import com.zalvevio.genomics.referencedata.custom.CustomReferenceDataSetBuilderInternal;
import com.zalvevio.genomics.referencedata.importexport.ReferenceDataImporter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;

class CustomReferenceDataImporter {
    
    /**
     * The unzip-and-import part takes 90% of this activity's progress, and the element actions in
     * doRun share the remaining 10% evenly.
     */
    private static final double UNZIP_IMPORT_RELATIVE_PROGRESS = 0.9;
    private static final double HANDLE_OTHER_ELEMENT_ACTIONS_RELATIVE_PROGRESS = 1.0 - UNZIP_IMPORT_RELATIVE_PROGRESS;
    
    private final CustomReferenceDataFacadeInternal facade;
    /**
     * Failures collected per element role from item import, missing items and element actions;
     * checkForImportFailures reads them once all actions have run.
     */
    private final Map<String, Exception> roleToFailure = new HashMap<String, Exception>();
    private final CustomReferenceDataImportJob importJob;
    private final Activity activity;
    /**
     * Guards both callback sets and elementActionsDone, since download callbacks may arrive on
     * other threads while run is still working through the actions.
     */
    private final Lock downloadsLock = new ReentrantLock();
    /**
     * Callbacks of downloads that have been registered but not yet reported done; onDownloadDone
     * moves each one to finishedDownloadCallbacks.
     */
    private final Set<DownloadForRoleCallback> pendingDownloadCallbacks = new HashSet<DownloadForRoleCallback>();
    private final Set<DownloadForRoleCallback> finishedDownloadCallbacks = new HashSet<DownloadForRoleCallback>();
    /**
     * Set once all element actions have run without error; until then a finishing download never
     * fires the outcome and leaves that to run.
     */
    private boolean elementActionsDone;
    /**
     * The first path that notifies the job flips this to true, so a late download callback cannot
     * report again after run has already reported failure, cancellation or completion.
     */
    private final AtomicBoolean notified = new AtomicBoolean(false);

    public CustomReferenceDataImporter(CustomReferenceDataFacadeInternal facade, CustomReferenceDataImportJob importJob, Activity activity) {
        this.facade = facade;
        this.importJob = importJob;
        this.activity = activity;
        activity.setCurrentActivity(importJob.getTitle());
    }

    /**
     * Uses the shared facade instance returned by getInstance.
     */
    public CustomReferenceDataImporter(CustomReferenceDataImportJob importJob, Activity activity) {
        this(CustomReferenceDataFacadeInternal.getInstance(), importJob, activity);
    }
    
    /**
     * Does nothing here; the unzip part forwards its own log messages to this method as well.
     */
    @SuppressWarnings("unused")
	protected void log(String message) {
    }

    /**
     * Runs the import and, on error, notifies the job once and rethrows. On success the outcome
     * depends on downloads: if none are pending it is fired here, otherwise the last finishing
     * download fires it from onDownloadDone.
     */
    public void run() throws InterruptedException, Exception {
        try {
            doRun();
        } catch(InterruptedException e) {
            LOGGER.info("Cancelled " + importJob.getTitle(), e);
            if (!hasNotifiedAndSet()) {
                importJob.fireCancelled();
            }
            throw e;
        } catch(Exception e) {
            LOGGER.warn("Failed " + importJob.getTitle(), e);
            if (!hasNotifiedAndSet()) {
                importJob.fireFailed("Error importing: " + e.getMessage(), e);
            }
            throw e;
        }
        
        // Setting the flag and reading the pending set under one lock closes the race with
        // onDownloadDone: either this thread sees the set empty or the last callback sees the flag
        // set, and the notified flag stops a second report.
        downloadsLock.lock();
        boolean noneBeingDownloaded;
        try {
            elementActionsDone = true;
            noneBeingDownloaded = pendingDownloadCallbacks.isEmpty();
        } finally {
            downloadsLock.unlock();
        }
        
        if (noneBeingDownloaded) {
            if (!hasNotifiedAndSet()) {
                fireDownloadOutcome();
            }
        }
    }
    
    /**
     * Order matters: items are checked for import errors and missing files before any element
     * action runs, and getDataSetInPackage throws if the archive held no data set definition.
     */
    private void doRun() throws InterruptedException, Exception {
        
        // Unzip and optionally import items of elements.
        CustomReferenceUnzipAndImportPart unzipAndImportPart = new CustomReferenceUnzipAndImportPart();
        unzipAndImportPart.run();
        unzipAndImportPart.checkItemImportErrors();
        // A role with both a failed and a missing URL ends up with the missing-file exception,
        // because the later put overwrites the earlier one.
        unzipAndImportPart.checkAllItemsPresent();
        CustomReferenceDataSet dataSetInPackage = unzipAndImportPart.getDataSetInPackage();
        
        // Handle download and skip actions.
        Activity elementActionsActivity = activity.getChildActivity(HANDLE_OTHER_ELEMENT_ACTIONS_RELATIVE_PROGRESS);
        Collection<CustomReferenceDataImportElementAction> elementActions = importJob.getElementActions();
        for (CustomReferenceDataImportElementAction elementAction : elementActions) {
            // Each action gets an equal share of the 10% slice; with 4 actions that is 0.025 of
            // the whole.
            Activity elementActionActivity = elementActionsActivity.getChildActivity(1.0  / elementActions.size());
            doElementAction(dataSetInPackage, elementAction, elementActionActivity);
            elementActionActivity.setProgress(1.0);
        }
        
        // Throws if any role failed during unzip or element actions; downloads already started
        // keep running, and their callbacks find elementActionsDone still false.
        checkForImportFailures();
    }

    /**
     * Creates the target data set from the packaged definition at the job's target set location,
     * with its elements using the target data location, then tells the job it exists. The unzip
     * part calls this as soon as the definition entry is read.
     */
    private CustomReferenceDataSet createDataSet(CustomReferenceDataSet dataSet) {
    	log("Creating data set definition...");
        CustomReferenceDataSetBuilderInternal builder = facade.beginCreateCustomDataSet();
        builder.setDataSetLocation(importJob.getTargetDsLocation());
        builder.copyFromIncludeElementsUseLocation(dataSet, importJob.getTargetDataLocation());
        CustomReferenceDataSet newDataSet = builder.finishReturnDataSet();
        importJob.fireDataSetCreated(newDataSet);
        log("Created data set definition");
        return newDataSet;
    }
    
    private void deleteDataSet(CustomReferenceDataSet dataSet) {
        facade.deleteCustomDataSet(dataSet);
    }

    /**
     * Any exception, including an unknown role or a missing download contribution, is recorded for
     * the role instead of thrown, so the remaining actions still run.
     */
    private void doElementAction(CustomReferenceDataSet dataSetInPackage, CustomReferenceDataImportElementAction elementAction, Activity elementActionActivity) {
        String role = elementAction.getRole();
        try {
            elementActionActivity.setCurrentActivity("Processing element " + role);
            CustomReferenceDataImportElementOption option = elementAction.getOption();
            CustomReferenceDataElement element = findElement(dataSetInPackage, role);
            switch (option) {
                case DOWNLOAD:
                    downloadElement(element);
                    break;
                case IMPORT:
                default:
                    // Imported items are handled while unzipping
                    break;
            }
        } catch (Exception e) {
            roleToFailure.put(role, e);
        }
    }
    
    /**
     * Registers the callback as pending before starting the download so that a callback reported
     * at once, even on another thread, finds itself in the set; if download returns false the
     * registration is undone and no outcome waits on it.
     */
    private void downloadElement(CustomReferenceDataElement element) throws CustomReferenceDataImportException, CustomReferenceDataDownloadOnImportException {
        CustomReferenceDataDownloadOnImportContribution downloadContribution = findDownloadContributionFor(element);
        String role = element.getRole();
        DownloadForRoleCallback callback = new DownloadForRoleCallback(role);
        downloadsLock.lock();
        try {
            pendingDownloadCallbacks.add(callback);
        } finally {
            downloadsLock.unlock();
        }
        String elementDesignation = role;
        log("Starting download of " + elementDesignation + "...");
        ReferenceDataLocation dataLocation = importJob.getTargetDataLocation();
        boolean startedDownloading = downloadContribution.download(element, dataLocation, callback);
        if (!startedDownloading) {
        	log("Did not start download of " + elementDesignation);
            downloadsLock.lock();
            try {
                pendingDownloadCallbacks.remove(callback);
            } finally {
                downloadsLock.unlock();
            }
        } else {
        	log("Started download of " + elementDesignation);
        }
    }

    /**
     * Returns the first registered contribution that accepts the element and throws if none does.
     */
    private CustomReferenceDataDownloadOnImportContribution findDownloadContributionFor(CustomReferenceDataElement element) throws CustomReferenceDataImportException {
        Collection<CustomReferenceDataDownloadOnImportContribution> contributions = CustomReferenceDataDownloadOnImportContributionRegistry.getContributions();
        for (CustomReferenceDataDownloadOnImportContribution contribution : contributions) {
            if (contribution.isDownloadable(element)) {
                return contribution;
            }
        }
        throw new CustomReferenceDataImportException("Don't know how to download " + element.getRole());
    }
    
    /**
     * Returns the first element whose role matches and throws IllegalArgumentException otherwise;
     * role must be non-null since equals is called on it.
     */
    private CustomReferenceDataElement findElement(CustomReferenceDataSet dataSet, String role) {
        CustomReferenceDataSetBuilderInternal.assertRolesUniquePerSet();
        Collection<CustomReferenceDataElement> elements = dataSet.getElements();
        for (CustomReferenceDataElement element : elements) {
            if (role.equals(element.getRole())) {
                return element;
            }
        }
        throw new IllegalArgumentException("No element with role " + role);
    }
    
    /**
     * When the last pending download ends after the element actions are done, the overall outcome
     * is decided. Any failure beats any cancellation, and a cancellation beats success. Only one
     * failure is reported, in HashSet iteration order.
     */
    private void onDownloadDone(DownloadForRoleCallback callback) {
    	log("Done waiting for download of " + callback.getRole());
        boolean wasLast;
        downloadsLock.lock();
        try {
            pendingDownloadCallbacks.remove(callback);
            finishedDownloadCallbacks.add(callback);
            // True only when this was the last pending download and run has finished the element
            // actions; otherwise run or a later callback fires the outcome.
            wasLast = pendingDownloadCallbacks.isEmpty() && elementActionsDone;
        } finally {
            downloadsLock.unlock();
        }
        if (wasLast) {
            if (!hasNotifiedAndSet()) {
                fireDownloadOutcome();
            }
        }
    }
    
    /**
     * With no downloads the finished set is empty and completion is fired. Example: one cancelled
     * and one failed callback lead to fireFailed with the failed one's message, because failures
     * are checked first.
     */
    private void fireDownloadOutcome() {
        for (DownloadForRoleCallback each : finishedDownloadCallbacks) {
            if (each.isFailed()) {
                importJob.fireFailed(each.getFailedMessage(), each.getFailedException());
                return;
            }
        }
        for (DownloadForRoleCallback each : finishedDownloadCallbacks) {
            if (each.isCancelled()) {
                importJob.fireCancelled();
                return;
            }
        }
        importJob.fireCompleted();
    }
    
    /**
     * Returns the previous value, so only the first caller gets false and may notify.
     */
    private boolean hasNotifiedAndSet() {
        return notified.getAndSet(true);
    }
    
    /**
     * With one failure the thrown exception carries that role's exception as cause. With several,
     * the messages are joined, for example "a: msg1; b: msg2", each failure is logged, and the
     * thrown exception has no cause.
     */
    private void checkForImportFailures() throws CustomReferenceDataImportException {
        if (roleToFailure.size() > 0) {
            StringBuilder sb = new StringBuilder();
            if (roleToFailure.size() == 1) {
                Map.Entry<String, Exception> entry = roleToFailure.entrySet().iterator().next();
                String role = entry.getKey();
                Exception e = entry.getValue();
                throw new CustomReferenceDataImportException("For role " + role + ": " + e.getMessage(), e);
            }
            for (Map.Entry<String, Exception> entry : roleToFailure.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                String role = entry.getKey();
                Exception e = entry.getValue();
                sb.append(role).append(": ").append(e.getMessage());
                LOGGER.warn("Failed to import for role " + role, e);
            }
            String message = sb.toString();
            throw new CustomReferenceDataImportException(message);
        }
    }
    
    /**
     * Unzip step run by doRun; hooks into ReferenceDataImporter to read the set definition, limit
     * imports to items of IMPORT elements and record per-URL results.
     */
    private class CustomReferenceUnzipAndImportPart extends ReferenceDataImporter {

        private CustomReferenceDataSet dataSetInPackage;
        private CustomReferenceDataSet createdDataSet;
        /**
         * Null until doAfterUnzip runs; shouldImport and the check methods rely on it being set.
         */
        private Set<String> urlsOfItemsToImport;
        /**
         * Maps each URL to every IMPORT role that lists it, so a failure on one URL shared by two
         * roles fails both roles.
         */
        private Map<String, Set<String>> urlsOfItemsToRoles;
        private final Map<String, Exception> urlToFailure = new HashMap<String, Exception>();
        private final Set<String> urlsOfImportedItems = new HashSet<String>();
        
        public CustomReferenceUnzipAndImportPart() {
            super(
                importJob.getSourceFile(),
                importJob.getTargetDataLocation(),
                CustomReferenceDataImporter.this.activity.getChildActivity(UNZIP_IMPORT_RELATIVE_PROGRESS));
        }
        
        @Override
        protected void log(String message) {
            super.log(message);
            CustomReferenceDataImporter.this.log(message);
        }
        
        @Override
        protected boolean doSpecialHandling(ZipInputStream zipInputStream, String filename) throws Exception {
            // Reads the data set definition entry and creates the target data set at once; returns
            // true only for that entry.
            if ("CustomDataSet.dat".equals(filename)) {
                dataSetInPackage = CustomReferenceDataImportCommons.readDataSet(zipInputStream);
                createdDataSet = createDataSet(dataSetInPackage);
                return true;
            } else {
                return false;
            }
        }
        
        @Override
        protected void doAfterUnzip() throws Exception {
            determineUrlsOfItemsToImport();
        }
        
        public CustomReferenceDataSet getDataSetInPackage() throws CustomReferenceDataImportException {
            if (dataSetInPackage == null) {
                throw new CustomReferenceDataImportException("No data set in " + importJob.getSourceFile());
            }
            return dataSetInPackage;
        }

        @Override
        protected boolean shouldImport(String url) {
            return urlsOfItemsToImport.contains(url);
        }

        @Override
        protected void fireImported(String url, PersistenceStructure ps) {
            super.fireImported(url, ps);
            urlsOfImportedItems.add(url);
        }

        /**
         * If cancellation comes after the target data set was created, the partly filled set is
         * deleted.
         */
        @Override
        protected void fireCancelled() {
            super.fireCancelled();
            if (createdDataSet != null) {
                deleteDataSet(createdDataSet);
            }
        }

        @Override
        protected boolean handleImportFailure(String url, Exception e) {
            // Records the failure by URL; checkItemImportErrors later turns it into role failures.
            urlToFailure.put(url, e);
            return true;
        }
        
        /**
         * Collects item URLs of IMPORT elements only, so DOWNLOAD elements contribute none. A role
         * absent from the package makes findElement throw here, out of the unzip run.
         */
        private void determineUrlsOfItemsToImport() {
            Set<String> allUrls = new HashSet<String>();
            Map<String, Set<String>> urlToRoles = new HashMap<String, Set<String>>();
            Collection<CustomReferenceDataImportElementAction> elementActions = importJob.getElementActions();
            for (CustomReferenceDataImportElementAction elementAction : elementActions) {
                CustomReferenceDataImportElementOption option = elementAction.getOption();
                if (CustomReferenceDataImportElementOption.IMPORT != option) {
                    continue;
                }
                String role = elementAction.getRole();
                CustomReferenceDataElement element = findElement(dataSetInPackage, role);
                @SuppressWarnings("deprecation")
                Collection<ElementItem> items = element.getItems();
                for (ElementItem item : items) {
                    String url = item.getUrl();
                    allUrls.add(url);
                    Set<String> roles = urlToRoles.get(url);
                    if (roles == null) {
                        roles = new HashSet<String>();
                        urlToRoles.put(url, roles);
                    }
                    roles.add(role);
                }
            }
            urlsOfItemsToImport = allUrls;
            urlsOfItemsToRoles = urlToRoles;
        }
        
        public void checkItemImportErrors() {
            if (urlToFailure.isEmpty()) {
                return;
            }
            for (Map.Entry<String, Exception> urlAndException : urlToFailure.entrySet()) {
                String url = urlAndException.getKey();
                Exception e = urlAndException.getValue();
                Set<String> roles = urlsOfItemsToRoles.get(url);
                for (String role : roles) {
                    roleToFailure.put(role, e);
                }
            }
        }
        
        /**
         * Missing URLs are those neither imported nor failed. Example: to import {u1,u2,u3},
         * imported {u1}, failed {u2} leaves {u3}, and every role listing u3 gets a missing-file
         * exception.
         */
        public void checkAllItemsPresent() {
            Set<String> missingUrls = new HashSet<String>(urlsOfItemsToImport);
            missingUrls.removeAll(urlsOfImportedItems);
            missingUrls.removeAll(urlToFailure.keySet());
            if (missingUrls.isEmpty()) {
                return;
            }
            for (String url : missingUrls) {
                Exception e = new CustomReferenceDataImportException("Missing file corresponding to " + url);
                Set<String> roles = urlsOfItemsToRoles.get(url);
                for (String role : roles) {
                    roleToFailure.put(role, e);
                }
            }
        }
        
    }
    
    /**
     * Per-download callback holding the outcome for one role; each outcome method stores its
     * result before calling onDownloadDone, so fireDownloadOutcome can read it.
     */
    private class DownloadForRoleCallback implements CustomReferenceDataDownloadOnImportCallback {
    
        private final String role;
        private boolean cancelled;
        private String failedMessage;
        private Exception failedException;
        
        public DownloadForRoleCallback(String role) {
            this.role = role;
        }
    
        public String getRole() {
            return role;
        }
        
        public boolean isCancelled() {
            return cancelled;
        }
        
        /**
         * Counts as failed when either a message or an exception was reported.
         */
        public boolean isFailed() {
            return failedMessage != null || failedException != null;
        }
        
        public String getFailedMessage() {
            return failedMessage;
        }
        
        public Exception getFailedException() {
            return failedException;
        }
        
        @Override
        public void onSuccess() {
            onDownloadDone(this);
        }
        
        @Override
        public void onCancelled() {
            this.cancelled = true;
            onDownloadDone(this);
        }
        
        @Override
        public void onFailure(String message, Exception e) {
            this.failedMessage = message;
            this.failedException = e;
            onDownloadDone(this);
        }
        
        @Override
        public String toString() {
            return role;
        }
    }
    
    /**
     * Used by run for cancel and failure logs and by checkForImportFailures for each failed role.
     */
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, CustomReferenceDataImporter.class);
}
