/*
 * Copies each object listed by a mirror job from a source reference persistence model into a
 * target one, as a stoppable process that reports progress. run resolves both models through the
 * persistence model manager. For each object it creates the folder path in the target, looks the
 * object up in the source by path plus name, and inserts it in its own transaction, which is
 * committed before the next object starts. One shared activity is split evenly into child
 * activities, one per object. The job hears of each copied object, and the run ends by firing
 * completed, cancelled or failed after the termination reason has been set and doStop called.
 */
package com.zalvevio.genomics.referencedata.mirror;

import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.persistence.model.PersistenceTransaction;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.base.process.ClcProcess;
import com.zalvevio.api.base.process.GeneralActivity;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceContainer;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.genomics.referencedata.ReferenceDataManagerFactory;
import com.zalvevio.genomics.referencedata.ReferencePersistenceModelManager;
import com.zalvevio.genomics.referencedataset.dialog.ReferenceLocationTranslator;

import java.util.Collection;
import java.util.List;

class ReferenceDataMirrorProcess extends ClcProcess {

    private final ReferenceDataMirrorJob mirrorJob;
    private final GeneralActivity activity = new GeneralActivity();
    /**
     * Set at the start of each iteration and never cleared, so it names the object being copied or
     * the last one attempted; it is null only before the first object, which makes the tooltip
     * fall back to the description.
     */
    private ObjectToMirror currentlyMirroring;
    
    public ReferenceDataMirrorProcess(ApplicationContext applicationContext, ReferenceDataMirrorJob mirrorJob) {
        super(applicationContext);
        this.mirrorJob = mirrorJob;
        activity.setCurrentActivity("Copying " + mirrorJob.getDescription());
    }

    
    @Override
    public void run() {
        ReferencePersistenceModelManager rpmm = ReferenceDataManagerFactory.getPersistenceModelManager();
        ReferencePersistenceModel sourcePm = rpmm.getReferenceModel(ReferenceLocationTranslator.translateToReferenceModelLocation(mirrorJob.getSource()));
        ReferencePersistenceModel targetPm = rpmm.getReferenceModel(ReferenceLocationTranslator.translateToReferenceModelLocation(mirrorJob.getTarget()));
        Collection<ObjectToMirror> toMirror = mirrorJob.getObjects();
        for (ObjectToMirror each: toMirror) {
            currentlyMirroring = each;
            // Each object gets an equal share of overall progress, e.g. 4 objects give 0.25 each;
            // an empty collection never enters the loop, so there is no division by zero and the
            // job is reported completed at once.
            Activity subActivity = activity.getChildActivity(1.0 / toMirror.size());
            try {
                List<String> path = each.getPath();
                ReferencePersistenceContainer targetContainer = rpmm.createPathIfNonExisting(path, targetPm);
                String[] pathPlusName = each.getPathPlusName();
                PersistenceStructure sourceObject = PersistenceUtil.getObjectFromPath(pathPlusName, sourcePm);
                PersistenceTransaction transaction = targetContainer.getPersistenceModel().beginTransaction();
                try {
                    targetContainer.insertReferenceBefore(sourceObject, transaction, null, subActivity);
                    transaction.commit();
                } catch (InterruptedException ex) {
                    setTerminationReason(TerminationReason.CANCELLED);
                    doStop();
                    transaction.rollback();
                    mirrorJob.fireCancelled();
                    return;
                } catch (PersistenceException ex) {
                    transaction.rollback();
                    throw ex;
                }
            } catch (PersistenceException ex) {
                setTerminationReason(TerminationReason.ERROR_OCCURRED);
                doStop();
                mirrorJob.fireFailed("Failed to copy " + each.getName(), ex);
                return;
            }
            // Reached only after a successful commit, so listeners hear only of objects that were
            // fully copied.
            mirrorJob.fireMirroredObject(each);
            // Forces this object's share to complete even if the insert did not report full
            // progress itself.
            subActivity.setProgress(1.0);
        }
        setTerminationReason(TerminationReason.FINISHED_NORMALLY);
        doStop();
        mirrorJob.fireCompleted();
    }

    @Override
    public int getProgress() {
        // Scales the 0..1 activity fraction to a percentage and truncates it, e.g. 0.567 becomes
        // 56.
        return (int)(100 * activity.getProgress());
    }

    @Override
    public String getDescription() {
        return activity.getCurrentActivity();
    }

    public String getDescToolTip() {
        if (currentlyMirroring != null) {
            return "Copying " + currentlyMirroring.getName();
        }
        else {
            return getDescription();
        }
    }

    
    public void cleanup() {
        // Do nothing
    }

    /**
     * The activity is stopped only on cancellation; after a normal finish or an error it is left
     * as it is.
     */
    @Override
    public void doStop() {
        super.doStop();
        if (getTerminatedReason() == TerminationReason.CANCELLED) {
            activity.stopProcess();
        }
    }

    @Override
    public boolean isStoppable() {
        return true;
    }
    
    public boolean isSuspendable() {
        return false;
    }
}
