/*
 * Runs one bundle job by copying each requested object, and an optional detail, into the path
 * Imported/<bundle name> of the target reference model, creating missing containers along the way.
 * run wraps doRun and reports the outcome to the job as completed, cancelled or failed, then
 * rethrows any exception. Created containers and inserted structures are passed to a rollback
 * handler built for the job's target, and only cancellation undoes them. The detail takes 1% of
 * the activity's progress and the objects share the remaining 99% equally.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.logging.ClcLogger;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceContainerCreateCallback;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetail;
import com.zalvevio.genomics.referencedata.bundle.detail.ReferenceDataBundleDetailPersistenceHandler;
import com.zalvevio.genomics.referencedata.bundle.detail.SaveResult;
import com.zalvevio.genomics.referencedata.importexport.rollback.ReferenceDataImportRollbackHandler;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;

class ReferenceDataBundler {
    
    private static final Logger LOGGER = ClcLogger.getLogger(ClcLogger.Core, ReferenceDataBundler.class);
    
    private final ApplicationContext applicationContext;
    private final ReferenceDataBundleJob bundleJob;
    private final Activity activity;
    /**
     * Gets container-creation callbacks and added structures from both bundleDetail and
     * bundleObject; undoImportsLogErrors is called on it only when the run is interrupted.
     */
    private final ReferenceDataImportRollbackHandler rollbackHandler;
    private final ReferenceDataBundleDetailPersistenceHandler detailPersistenceHandler;
    
    /**
     * Set at the start of each loop pass in doRun and never cleared, so after a run it still holds
     * the last object attempted.
     */
    private ObjectToBundle currentlyBundling;

    public ReferenceDataBundler(ApplicationContext applicationContext, ReferenceDataBundleJob bundleJob, Activity activity) {
        this.detailPersistenceHandler = new ReferenceDataBundleDetailPersistenceHandler();
        this.applicationContext = applicationContext;
        this.bundleJob = bundleJob;
        this.activity = activity;
        rollbackHandler = new ReferenceDataImportRollbackHandler(bundleJob.getTarget());
    }

    public void run() throws InterruptedException, Exception {
        try {
            doRun();
            bundleJob.fireCompleted();
        } catch (InterruptedException e) {
            LOGGER.info("Cancelled creation of bundle", e);
            rollbackHandler.undoImportsLogErrors();
            bundleJob.fireCancelled();
            throw e;
        } catch (Exception e) {
            String msg = "Failed to bundle";
            LOGGER.warn(msg, e);
            bundleJob.fireFailed(msg, e);
            throw e;
        }
    }

    private void doRun() throws InterruptedException, Exception {
        ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
        // The job's location is translated into a model location to find the persistence model
        // that every container and insert below uses.
        ReferencePersistenceModel targetPm = rpmm.getReferenceModel(ReferenceLocationTranslator.translateToReferenceModelLocation(bundleJob.getTarget()));
        
        // The detail child activity is created even when detail is null, so its 1% share is set
        // aside either way.
        double bundleDetailRelativeProgress = 0.01;
        Activity bundleDetailActivity = activity.getChildActivity(bundleDetailRelativeProgress);
        ReferenceDataBundleDetail detail = bundleJob.getDetail();
        if (detail != null) {
            bundleDetail(rpmm, targetPm, detail, bundleDetailActivity);
        }
        
        Activity bundleObjectsActivity = activity.getChildActivity(1.0 - bundleDetailRelativeProgress);
        Collection<ObjectToBundle> toBundle = bundleJob.getObjects();
        for (ObjectToBundle each : toBundle) {
            currentlyBundling = each;
            // Each object gets an equal slice of the remaining 99%; with 4 objects each child
            // covers 0.25 of bundleObjectsActivity. An empty collection skips the loop body, so
            // 1.0 / 0 is never computed.
            Activity bundleObjectActivity = bundleObjectsActivity.getChildActivity(1.0 / toBundle.size());
            bundleObject(rpmm, targetPm, each, bundleObjectActivity);
        }
        // Marks the whole activity complete, whatever progress the children reported.
        activity.setProgress(1.0);
    }

    /**
     * Makes sure the bundle container exists, then saves the detail into it. bundleExisted is read
     * before createPathIfNonExisting so that fireBundleCreated is sent only when this call created
     * the bundle. A detail that the handler reports as already present is not recorded, so a
     * cancel will not remove it.
     */
    private void bundleDetail(ReferencePersistenceModelManager rpmm, ReferencePersistenceModel targetPm, ReferenceDataBundleDetail detail, Activity subActivity) throws PersistenceException, ReferenceDataBundleException, InterruptedException {
        subActivity.setCurrentActivity("Writing details...");
        String[] bundlePathRelativeToReferences = getBundlePathRelativeToReferences();
        boolean bundleExisted = PersistenceUtil.existsObjectFromPath(bundlePathRelativeToReferences, targetPm);
        List<String> path = Arrays.asList(bundlePathRelativeToReferences);
        ReferencePersistenceContainerCreateCallback cb = rollbackHandler.getContainerCreateCallback();
        // Passing the rollback handler's callback links any containers created here to that
        // handler.
        ReferencePersistenceContainer bundlePersistenceContainer = rpmm.createPathIfNonExisting(path, targetPm, cb);
        if (!bundleExisted) {
            bundleJob.fireBundleCreated();
        }
        SaveResult saveResult = detailPersistenceHandler.saveDetails(bundlePersistenceContainer, detail, subActivity);
        if (!saveResult.isAlreadyExists()) {
            rollbackHandler.recordObjectAdded(saveResult.getNewPersistenceStructure());
        }
        subActivity.setCurrentActivity("Wrote details");
        subActivity.setProgress(1.0);
    }

    /**
     * Copies the object into the bundle unless an object with the same name is already there.
     *
     * @return whether the object was copied
     */
    protected boolean bundleObject(ReferencePersistenceModelManager rpmm, ReferencePersistenceModel targetPm, ObjectToBundle each, Activity subActivity) throws InterruptedException, Exception {
        subActivity.setCurrentActivity("Copying " + each.getName() + "...");
        List<String> path = each.getPath();
        String[] bundlePathRelativeToReferences = getBundlePathRelativeToReferences();
        // Checked before the path is created, so fireBundleCreated is sent only if the bundle is
        // missing at this point; it may already have been made by bundleDetail or by an earlier
        // object.
        boolean bundleExisted = PersistenceUtil.existsObjectFromPath(bundlePathRelativeToReferences, targetPm);
        // For bundle name b and object path [x, y], this becomes [Imported, b, x, y]; the list is
        // sized up front to fit both parts.
        List<String> pathRelativeToReferences = new ArrayList<>(bundlePathRelativeToReferences.length + path.size());
        pathRelativeToReferences.addAll(Arrays.asList(bundlePathRelativeToReferences));
        pathRelativeToReferences.addAll(path);
        
        ReferencePersistenceContainerCreateCallback cb = rollbackHandler.getContainerCreateCallback();
        ReferencePersistenceContainer targetContainer = rpmm.createPathIfNonExisting(pathRelativeToReferences, targetPm, cb);
        if (!bundleExisted) {
            bundleJob.fireBundleCreated();
        }
        
        boolean copied;
        String[] namePath = {each.getName()};
        // Existence is judged by name alone inside the target container. A match is reported with
        // its reference URL, and nothing is copied or recorded for rollback.
        if (PersistenceUtil.existsObjectFromPath(namePath, targetContainer)) {
            PersistenceStructure existing = PersistenceUtil.getObjectFromPath(namePath, targetContainer);
            String existingUrl = getUrlExpectReference(existing);
            bundleJob.fireAlreadyBundledObject(each, existingUrl);
            subActivity.setCurrentActivity("Skipped " + each.getName());
            copied = false;
        } else {
            // The source is loaded from its name and URL only when it will actually be copied.
            ClcObject sourceObject = ReferenceDataItemLoader.getClcObject(each.getName(), each.getUrl(), applicationContext);
            // Each insert has its own transaction and is committed on its own, so objects copied
            // earlier stay committed if a later one fails.
            PersistenceTransaction transaction = targetContainer.getPersistenceModel().beginTransaction();
            PersistenceStructure inserted;
            try {
                inserted = targetContainer.insertReferenceBefore(sourceObject, transaction, null, subActivity);
                transaction.commit();
            } catch (InterruptedException ex) {
                transaction.rollback();
                throw ex;
            } catch (PersistenceException ex) {
                transaction.rollback();
                throw ex;
            }
            // Recorded only after the commit, so the rollback handler never holds an insert that
            // was rolled back.
            rollbackHandler.recordObjectAdded(inserted);
            // Throws ReferenceDataBundleException if the new object does not resolve to a bundle
            // URL; by then the insert is already committed and recorded.
            String newUrl = getUrlExpectReference(inserted);
            bundleJob.fireBundledObject(each, newUrl);
            subActivity.setCurrentActivity("Copied " + each.getName());
            copied = true;
        }
        subActivity.setProgress(1.0);
        return copied;
    }

    /**
     * Built fresh on each call from the fixed container name Imported followed by the job's bundle
     * name.
     */
    private String[] getBundlePathRelativeToReferences() {
        return new String[] { "Imported", bundleJob.getBundleName() };
    }

    /**
     * Fails through ReferenceDataBundleUtils when the object's reference URL is not inside a
     * bundle, rather than returning that URL.
     */
    private String getUrlExpectReference(PersistenceStructure ps) throws ReferenceDataBundleException {
        ClcObject o = ps.getObject();
        ClcUrlBean urlBean = ReferenceDataBundleUtils.resolveToReferenceUrl(o);
        String url = urlBean.getUrl();
        return url;
    }

    /**
     * Null before the first object starts; once the loop ends or fails, this is the last object
     * attempted.
     */
    public ObjectToBundle getCurrentlyBundling() {
        return currentlyBundling;
    }

}
