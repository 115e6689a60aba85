/*
 * Records that an item of a reference data set was downloaded at a local or server location. It
 * builds a DownloadedReferenceData stamped with the current time and loads that location's
 * DownloadedReferences from the provider. It then updates the element's file count. Only when the
 * element is new does it add a history entry and save the references in a transaction. The caller
 * gets back an updated count, a cancelled result, a stale result or an exception. One shared
 * instance comes from getInstance.
 */
package com.zalvevio.genomics.referencedata.biomedical.download;

import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.OperationNotAllowedException;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceContainer;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.datatypes.framework.history.HistoryEntry;
import com.zalvevio.api.free.workbench.WorkbenchManager;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.genomics.base.referencedata.download.UpdateDownloadedReferencesException;
import com.zalvevio.genomics.base.referencedata.download.UpdateDownloadedReferencesResult;
import com.zalvevio.genomics.referencedata.CloudNotExpectedException;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.filecounts.DownloadedReferenceDataFileCountsFacade;
import com.zalvevio.genomics.referencedata.util.UnexpectedEnumException;

import java.util.Date;

import org.slf4j.Logger;

public class DownloadedReferencesHandlerWb {
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, DownloadedReferencesHandlerWb.class);
    /**
     * Both fields are captured once from shared instances; the manager is only passed to
     * HistoryEntry.
     */
    private final WorkbenchManager manager = WorkbenchManager.getSharedInstance();
    private final ReferenceDataDownloadedReferencesProvider drProvider = ReferenceDataDownloadedReferencesProvider.getInstance();
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * handler.
     */
    private static DownloadedReferencesHandlerWb instance;

    /**
     * Notifies that a certain reference data item from a certain
     * reference data set (e.g. a genome sequence from a genome) was downloaded. This will add
     * that item to the DownloadedReferences.
     *
     * @param request the request to handle
     */
    public UpdateDownloadedReferencesResult referenceDataItemDownloaded
    (DownloadedReferencesUpdateRequest request, Activity activity)
    throws UpdateDownloadedReferencesException {
        // The download date is set to the time of this call, not taken from the request.
        DownloadedReferenceData drd = new DownloadedReferenceData(
                request.getId(), request.getName(), request.getOrganism(),
                request.getType(), request.getRole(), request.getVersion());
        drd.setDownloadedDate(new Date());
        ReferenceDataLocation location = request.getLocation();

        return recordDownloadedReferenceData(drd, location, activity);
    }

    /**
     * @return the update result, holding the number of files in this data element
     */
    private UpdateDownloadedReferencesResult recordDownloadedReferenceData(
            DownloadedReferenceData drd, ReferenceDataLocation location, Activity activity)
            throws UpdateDownloadedReferencesException {
        DownloadedReferences downloadedReferences;
        try {
            downloadedReferences = drProvider.getDownloadedReferences(location);
        } catch (ReferenceDataDownloadedReferencesProviderException e) {
            throw new UpdateDownloadedReferencesException("Failed to get downloaded references for " + location, e);
        }
        // Read before the add so that it reflects the state before this item; it may be null.
        Integer oldCount = DownloadedReferenceDataFileCountsFacade.getNumberOfFiles(location, downloadedReferences, drd);
        boolean elementAdded = downloadedReferences.addDownloadedReference(drd);
        // Example: a newly added element gets 1; an existing element with old count 3 gets 4; an
        // existing element with no count gets 1 and a warning.
        int newItemCount;
        if (elementAdded) {
            newItemCount = 1;
        } else if (oldCount != null) {
            newItemCount = oldCount + 1;
        } else {
            newItemCount = 1;
            LOGGER.warn("Did not have old count on " + drd);
        }
        // The count is stored in every branch, before any persistence step.
        DownloadedReferenceDataFileCountsFacade.setNumberOfFiles(location, downloadedReferences, drd, newItemCount);
        // An element that was already present only has its count changed; no history entry is
        // added and the transaction below does not run.
        if (!elementAdded) {
            return UpdateDownloadedReferencesResult.updated(newItemCount);
        }
        downloadedReferences.addHistory(new HistoryEntry("Reference '" + drd.getName() + "' version '" + drd.getVersion() + "' downloaded", manager));

        try {
            // Cloud locations make getReferenceRoot throw before any transaction is opened.
            PersistenceContainer referenceRoot = getReferenceRoot(location);
            boolean notCancelled = updateReferences(referenceRoot, downloadedReferences, activity);
            if (notCancelled) {
                return UpdateDownloadedReferencesResult.updated(newItemCount);
            } else {
                LOGGER.info("Updating downloaded references was cancelled");
                return UpdateDownloadedReferencesResult.cancelled();
            }
        } catch (OperationNotAllowedException e) {
            LOGGER.info("Stale object when updating downloaded references");
            drProvider.notifyWasStale(location);
            return UpdateDownloadedReferencesResult.stale();
        } catch (PersistenceException e) {
            LOGGER.warn("Persistence exception updating downloaded references", e);
            throw new UpdateDownloadedReferencesException("Update downloaded references failed", e);
        }
    }

    /**
     * Only LOCAL and SERVER have a persistence model; both cloud variants raise
     * CloudNotExpectedException, and any other value raises UnexpectedEnumException.
     */
    private ReferencePersistenceModel getReferenceRoot(ReferenceDataLocation location) {
        switch (location) {
            case LOCAL: return ReferencePersistenceModelManager.getLocalReferencePersistenceModel();
            case SERVER: return ReferencePersistenceModelManager.getServerReferencePersistenceModel();
            case CLOUD_FROM_LOCAL: case CLOUD_FROM_SERVER:
                throw new CloudNotExpectedException(location);
            default: throw new UnexpectedEnumException(location);
        }
    }

    /**
     * The same container is cast to both interfaces, so it must implement both. Returns true after
     * commit. An interruption rolls back and returns false, which the caller reports as cancelled.
     * A persistence failure rolls back and is rethrown.
     */
    private boolean updateReferences
    (PersistenceContainer referenceRoot, DownloadedReferences downloadedReferences, Activity activity)
    throws PersistenceException {
        ReferencePersistenceModel rpm = (ReferencePersistenceModel) referenceRoot;
        PersistenceModel asPm = (PersistenceModel) referenceRoot;
        PersistenceTransaction transaction = asPm.beginTransaction();
        try {
            rpm.updateReference(downloadedReferences, transaction, activity);
            transaction.commit();
            return true;
        } catch (InterruptedException e) {
            transaction.rollback();
            return false;
        } catch (PersistenceException e) {
            transaction.rollback();
            throw e;
        }
    }

    /**
     * Lazy singleton; synchronization makes concurrent first calls share one instance.
     */
    public static synchronized DownloadedReferencesHandlerWb getInstance() {
        if (instance == null) {
            instance = new DownloadedReferencesHandlerWb();
        }
        return instance;
    }
}
