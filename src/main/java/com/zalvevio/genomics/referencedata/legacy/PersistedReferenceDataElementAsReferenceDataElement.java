/*
 * Adapts a persisted reference data element to the ReferenceDataElement API. Items are wrapped
 * lazily, once. Availability per location is worked out from the downloaded references and their
 * file counts, with a per-item check as fallback for elements whose version is "Custom". That
 * result is cached per location until a successful acquire clears it. Acquire turns the element
 * into a dialog model object and hands it to the online data manager with a listener. The listener
 * maps process termination and per-file notifications onto three weighted child activities and the
 * caller's callback. Only LOCAL and SERVER locations are supported; cloud locations throw.
 */
package com.zalvevio.genomics.referencedata.legacy;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.process.NullActivity;
import com.zalvevio.api.base.process.ProcessListenerAdapter;
import com.zalvevio.api.clc.datatypes.referencedata.OnlineReferenceDataFile;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireException;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataAcquireOption;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireCallback;
import com.zalvevio.api.clc.referencedata.acquire.ReferenceDataElementAcquireHandle;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.datatypes.references.ElementItem;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.ElementItemAsReferenceDataItem;
import com.zalvevio.genomics.referencedata.OnlineReferenceDataDownloadCallback;
import com.zalvevio.genomics.referencedata.OnlineReferenceDataManager;
import com.zalvevio.genomics.referencedata.ReferenceDataCommons;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.biomedical.ReferenceDataElementKey;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsFacade;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsHolder;
import com.zalvevio.genomics.referencedata.util.NullReferenceDataElementAcquireHandle;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;
import com.zalvevio.genomics.referencedataset.dialog.modelobjects.ReferenceDataElementBuilder;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Adapts a persisted {@link com.zalvevio.datatypes.references.ReferenceDataElement}
 * to the {@link ReferenceDataElement} API.
 *
 */
class PersistedReferenceDataElementAsReferenceDataElement implements
        ReferenceDataElement {

    /**
     * Source of the role, organism, version and items used throughout.
     */
    private final com.zalvevio.datatypes.references.ReferenceDataElement element;
    /**
     * Null until the first getItems call; the wrapped collection is reused afterwards.
     */
    private Collection<ElementItemAsReferenceDataItem> items;
    /**
     * Holds a computed availability per location, false included; an entry is removed only when an
     * acquire for that location succeeds.
     */
    private final Map<ReferenceDataLocation, Boolean> cachedDownloads = new HashMap<>();
    /**
     * Built once here, so the key reflects the element as it was at construction.
     */
    private final ReferenceDataElement.ElementEqualityKey equalityKey;

    public PersistedReferenceDataElementAsReferenceDataElement(
            com.zalvevio.datatypes.references.ReferenceDataElement element) {
        this.element = element;
        this.equalityKey = new ReferenceDataElementKey(element);
    }

    @Override
    public String getRole() {
        // The role is the element's location string, not a ReferenceDataLocation.
        return element.getLocation();
    }

    @Override
    public Collection<ElementItemAsReferenceDataItem> getItems(Activity activity) {
        // Wraps the items once; later changes to the element's items are not seen here.
        if (items == null) {
            final Collection<ElementItem> elementItems = element.getItems();
            final Collection<ElementItemAsReferenceDataItem> newItems = ElementItemAsReferenceDataItem.createFor(elementItems);
            items = newItems;
        }
        return items;
    }

    public int getItemCount() {
        return getItems(NullActivity.INSTANCE).size();
    }

    @Override
    public boolean isAvailable(ReferenceDataLocation location) {
        // A cached false is returned just like a cached true, so availability is not rechecked
        // until a success clears the entry.
        Boolean forLocation = cachedDownloads.get(location);
        if (forLocation != null) {
            return forLocation;
        }
        final ReferencePersistenceModelManager persistenceModelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
        final ReferenceModelLocation loc = toReferenceModelLocation(location);
        final String organism = element.getOrganism();
        final String elmLocation = element.getLocation();
        final String version = element.getVersion();
        Collection<ElementItem> elementItems = element.getItems();
        boolean downloaded = false;
        // With no downloaded references for the location, only the Custom fallback can make the
        // result true.
        final DownloadedReferences downloadedReferences = persistenceModelManager.getDownloadedReferences(loc);
        if (downloadedReferences != null) {
            DownloadedReferenceDataFileCountsHolder countsHolder = DownloadedReferenceDataFileCountsFacade.getCountsHolder(location, downloadedReferences);
            Collection<DownloadedReferenceData> downloadedForElement = downloadedReferences.getReferenceDataFor(organism, elmLocation, version);
            for (DownloadedReferenceData each : downloadedForElement) {
                // One matching entry is enough. Example: for an element with 3 items, entries with
                // counts 2 and 3 give true, while a null count or only 2 gives false.
                Integer numberOfFiles = countsHolder.getNumberOfFiles(each);
                // The file count may be missing, e.g. when the structure file was not stored
                if (numberOfFiles!=null && numberOfFiles.intValue() == elementItems.size()) {
                    downloaded = true;
                }
            }
        }
        // The per-item check runs only for Custom elements, and only when the file counts did not
        // already prove a download.
        if (!downloaded && isCustom()) {
            downloaded = checkElementsAvailable(elementItems, location);
        }
        // Caching happens before returning, so a later call for the same location skips all of the
        // work above.
        cachedDownloads.put(location, downloaded);
        return downloaded;
    }

    private boolean checkElementsAvailable(Collection<ElementItem> elementItems, ReferenceDataLocation location) {
        return ReferenceDataCommons.areItemsAvailable(elementItems, location);
    }

    @Override
    public List<PersistedReferenceDataAcquireOption> getAcquireOptions(
            ReferenceDataLocation location) {
        // Always exactly one option, carrying the requested location; acquire relies on it being
        // this type.
        return PersistedReferenceDataAcquireOption.byLocation(location);
    }

    @Override
    public ReferenceDataElementAcquireHandle acquire(
            ReferenceDataAcquireOption option,
            ReferenceDataElementAcquireCallback callback, Activity activity)
            throws ReferenceDataAcquireException {
        // An option of any other type fails this cast with a ClassCastException before any other
        // check.
        final ReferenceDataLocation location = ((PersistedReferenceDataAcquireOption) option).getLocation();
        // Custom elements are rejected after the location is read but before any manager is
        // contacted.
        if (isCustom()) {
            throw new ReferenceDataAcquireException(
                    "Custom reference data elements cannot be downloaded. They must be available on the "
                            + "desired location beforehand.");
        }
        final WorkbenchManager manager = WorkbenchManager.getSharedInstance();
        // The wrapper clears the cached availability on success, so the next isAvailable call
        // recomputes it.
        final AlsoUpdateReferenceDataModelCallback wrappedCallback = new AlsoUpdateReferenceDataModelCallback(manager, location, callback);
        final OnlineReferenceDataManager ordm = ReferenceDataManagerFactory.getDataManager(manager);
        // One object is both the process listener and the download callback, so it is passed twice
        // below.
        final DownloadCallbackAndActivityAsProcessListener listener = new DownloadCallbackAndActivityAsProcessListener(wrappedCallback, activity);
        final ReferenceModelLocation refModelLocation = toReferenceModelLocation(location);

        com.zalvevio.genomics.referencedataset.dialog.modelobjects.ReferenceDataElement rde = toDialogModelObject(refModelLocation);
        // When nothing was started, cancellation goes straight to the caller's callback, bypassing
        // the wrapper, and the cache is left as it was.
        boolean downloaded = ordm.retrieveReferenceData(listener, rde, refModelLocation, listener);
        if (!downloaded) {
            callback.onCancelled();
        }
        // The same shared handle comes back on every call; the outcome arrives only through the
        // callback.
        return NullReferenceDataElementAcquireHandle.NULL_INSTANCE;
    }

    @Override
    public ElementEqualityKey getEqualityKey() {
        return equalityKey;
    }

    private ReferenceModelLocation toReferenceModelLocation(
            ReferenceDataLocation location) {
        // Same mapping rule as the option description: cloud locations and unknown values throw
        // instead of mapping.
        switch (location) {
            case LOCAL:
                return ReferenceModelLocation.LOCAL;
            case SERVER:
                return ReferenceModelLocation.SERVER;
            case CLOUD_FROM_LOCAL:
            case CLOUD_FROM_SERVER:
                throw new CloudNotExpectedException(location);
            default:
                throw new UnexpectedEnumException(location);
        }
    }

    /**
     * Forwards every outcome to the caller's callback, adding only a cache reset on success.
     */
    private class AlsoUpdateReferenceDataModelCallback implements
            ReferenceDataElementAcquireCallback {

        private final ReferenceDataLocation location;
        private final ReferenceDataElementAcquireCallback callback;

        public AlsoUpdateReferenceDataModelCallback(WorkbenchManager manager,
                                                    ReferenceDataLocation location,
                                                    ReferenceDataElementAcquireCallback callback) {
            this.location = location;
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            // The entry is removed before forwarding, so a callback that checks availability gets
            // a fresh result.
            cachedDownloads.remove(location);
            callback.onSuccess();
        }

        @Override
        public void onCancelled() {
            callback.onCancelled();
        }

        @Override
        public void onFailure(String message, Exception e) {
            callback.onFailure(message, e);
        }
    }

    private boolean isCustom() {
        // Matches the version exactly and case-sensitively; a null version gives false.
        return "Custom".equals(element.getVersion());
    }

    /**
     * Turns download notifications into progress on three child activities and reports the
     * outcome: success after the last structure update, cancellation or failure from process
     * termination.
     */
    private static class DownloadCallbackAndActivityAsProcessListener extends
            ProcessListenerAdapter implements
            OnlineReferenceDataDownloadCallback {

        private final ReferenceDataElementAcquireCallback callback;
        /**
         * Sets count each distinct file once, so a repeated notification for the same file does
         * not move progress forward.
         */
        private final Set<OnlineReferenceDataFile> allToDownload = new HashSet<OnlineReferenceDataFile>();
        private final Set<OnlineReferenceDataFile> downloaded = new HashSet<OnlineReferenceDataFile>();
        private final Set<OnlineReferenceDataFile> imported = new HashSet<OnlineReferenceDataFile>();
        private final Set<OnlineReferenceDataFile> structureUpdated = new HashSet<OnlineReferenceDataFile>();
        private final Activity downloadActivity;
        private final Activity importedActivity;
        private final Activity structureUpdatedActivity;
        /**
         * Guards the downloaded, imported and structure-updated sets while a file is added and
         * while the last check reads the sizes.
         */
        private final Lock lock = new ReentrantLock();

        public DownloadCallbackAndActivityAsProcessListener(
                ReferenceDataElementAcquireCallback callback,
                Activity activity) {
            this.callback = callback;
            // Assign more to reflect time taken
            downloadActivity = activity.getChildActivity(0.80d);
            // The weights 0.80, 0.15 and 0.05 add up to the whole of the parent activity.
            importedActivity = activity.getChildActivity(0.15d);
            structureUpdatedActivity = activity.getChildActivity(0.05d);
        }

        @Override
        public void currentProcessStateChanged(ClcProcess process) {
            final ClcProcess.TerminationReason terminatedReason = process.getTerminatedReason();
            // A null reason means the process is still running, so state changes before
            // termination are ignored.
            if (terminatedReason != null) {
                switch (terminatedReason) {
                    // No callback here, so a normal finish without every structure update reports
                    // nothing.
                    case FINISHED_NORMALLY:
                        // all good - success is reported from
                        // notifyStructureUpdated
                        break;
                    case CANCELLED:
                        callback.onCancelled();
                        break;
                    case ERROR_OCCURRED:
                        final String message = "Failed to download reference data. Check the logs for more details.";
                        // No exception is available from the process, so null is passed with a
                        // fixed message.
                        callback.onFailure(message, null);
                        break;
                    default:
                        // Any termination reason not listed above throws.
                        throw new UnexpectedEnumException(terminatedReason);
                }
            }
        }

        @Override
        public void notifyWillDownload(OnlineReferenceDataFile toDownload) {
            // Every file must be announced before its later notifications, because this set's size
            // is the denominator of all three progress values.
            allToDownload.add(toDownload);
        }

        @Override
        public void notifyDownloaded(OnlineReferenceDataFile toDownload) {
            lock.lock();
            try {
                downloaded.add(toDownload);
            } finally {
                lock.unlock();
            }
            // Example: with 5 files announced and 2 downloaded, download progress is 2 of 5.
            downloadActivity.setProgress(downloaded.size(), allToDownload.size());
            downloadActivity.setCurrentActivity("Downloaded " + toDownload.getName());
        }

        @Override
        public void notifyImported(OnlineReferenceDataFile toDownload) {
            lock.lock();
            try {
                imported.add(toDownload);
            } finally {
                lock.unlock();
            }
            importedActivity.setProgress(imported.size(), allToDownload.size());
            importedActivity.setCurrentActivity("Imported " + toDownload.getName());
        }

        @Override
        public void notifyStructureUpdated(OnlineReferenceDataFile toDownload) {
            final boolean last;
            lock.lock();
            try {
                structureUpdated.add(toDownload);
                // Compared under the lock. Example: with 4 files announced, the fourth distinct
                // update makes 4 equal 4 and marks this call as the last.
                last = structureUpdated.size() == allToDownload.size();
            } finally {
                lock.unlock();
            }
            structureUpdatedActivity.setProgress(structureUpdated.size(), allToDownload.size());
            structureUpdatedActivity.setCurrentActivity("Updated structure for " + toDownload.getName());
            if (last) {
                // Success is reported only from here, once the structure of every announced file
                // has been updated.
                callback.onSuccess();
            }
        }
    }

    private com.zalvevio.genomics.referencedataset.dialog.modelobjects.ReferenceDataElement toDialogModelObject(
            ReferenceModelLocation refModelLocation) {
        // Starts from the persisted element and resets the downloaded, consistent and applied
        // flags to false before setting the target model location.
        ReferenceDataElementBuilder builder = ReferenceDataElementBuilder.from(element);
        builder.setDownloaded(false);
        builder.setConsistent(false);
        builder.setApplied(false);
        builder.setReferenceModelLocation(refModelLocation);
        com.zalvevio.genomics.referencedataset.dialog.modelobjects.ReferenceDataElement rde = builder.done();
        return rde;
    }

    @Override
    public String toString() {
        // Combines the element's location string and version, for example "X - Custom".
        return element.getLocation() + " - " + element.getVersion();
    }
}
