/*
 * Answers workflow questions about reference URLs by checking them against the downloaded
 * reference records of the local and server models. Those models are held by the factory's shared
 * persistence model manager. getReferenceDataLocation needs both a URL of the right form and a
 * downloaded record whose path prefixes the URL's path, and getPersistenceModel maps that answer
 * to a model. createReferenceData works the other way, turning objects stored directly in a
 * downloaded reference folder into workflow reference objects.
 */
package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.base.util.CreateList;
import com.zalvevio.api.base.util.clcurl.ClcUrl;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceObject;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.datatypes.references.DownloadedReferenceData;
import com.zalvevio.datatypes.references.DownloadedReferences;
import com.zalvevio.progene.base.workflow.reference.WorkflowReferencePersistenceFacade;
import com.zalvevio.referencedata.ReferenceModelLocation;

import java.util.Collection;
import java.util.List;

public class WorkflowReferencePersistenceFacadeImpl implements WorkflowReferencePersistenceFacade {

    private Collection<DownloadedReferenceData> getDownloadedReferences(ReferencePersistenceModelManager modelmanager, ReferenceModelLocation location) {
        DownloadedReferences downloadedReferences = modelmanager.getDownloadedReferences(location);
        // A missing DownloadedReferences for a location counts as no downloads, so callers can
        // loop without a null check.
        return downloadedReferences == null ? CreateList.<DownloadedReferenceData>of() : downloadedReferences.getReferenceDatas();
    }
    
    @Override
    public PersistenceModel getPersistenceModel(ClcUrl<?> clcUrl) {
        ReferencePersistenceModelManager modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
        DataLocation referenceDataLocation = getReferenceDataLocation(clcUrl);
        switch (referenceDataLocation) {
        case LOCAL:
            return modelManager.getReferenceModel(ReferenceModelLocation.LOCAL);
        case SERVER:
            return modelManager.getReferenceModel(ReferenceModelLocation.SERVER);
        // NONE means no downloaded record matched, and it yields a null model.
        default:
            return null;
        }
    }

    @Override
    public DataLocation getReferenceDataLocation(ClcUrl<?> clcUrl) {
        ReferencePersistenceModelManager modelManager = ReferenceDataManagerFactory.getPersistenceModelManager();
        // Server is tested before local. NONE covers URLs of neither form and URLs of the right
        // form whose path matches no download.
        if (isServerBased(clcUrl, modelManager)) {
            return WorkflowReferencePersistenceFacade.DataLocation.SERVER;
        }
        if (isLocalBased(clcUrl, modelManager)) {
            return WorkflowReferencePersistenceFacade.DataLocation.LOCAL;
        }
        return WorkflowReferencePersistenceFacade.DataLocation.NONE;
    }

    private boolean isServerBased(ClcUrl<?> clcUrl, ReferencePersistenceModelManager modelManager) {
        if (!WorkflowReferencePersistenceFacade.isServerReferenceUrl(clcUrl.asString())) {
            return false;
        }
        return exists(clcUrl, modelManager, ReferenceModelLocation.SERVER);

    }

    private boolean isLocalBased(ClcUrl<?> clcUrl, ReferencePersistenceModelManager modelManager) {
        if (!WorkflowReferencePersistenceFacade.isLocalReferenceUrl(clcUrl.asString())) {
            return false;
        }
        return exists(clcUrl, modelManager, ReferenceModelLocation.LOCAL);
    }

    private boolean exists(ClcUrl<?> clcUrl, ReferencePersistenceModelManager modelManager, ReferenceModelLocation referenceModelLocation) {
        for (DownloadedReferenceData each : getDownloadedReferences(modelManager, referenceModelLocation)) {
            if(isSame(each, clcUrl)){
                return true;
            }
        }
        return false;
    }

    private boolean isSame(DownloadedReferenceData each, ClcUrl<?> clcUrl) {
        // The separator is appended so that a download path such as hg38 matches hg38 followed by
        // the separator and a name, but not a sibling such as hg38x.
        String prefix = each.getPath() + ReferenceDataCommons.PATH_SEPARATOR;
        String path = WorkflowReferencePersistenceFacade.getPathFromReferenceUrl(clcUrl.asString());
        return path.startsWith(prefix);
    }

    @Override
    public List<WorkflowReferenceObject> createReferenceData(List<ClcObject> objects) {
        List<WorkflowReferenceObject> result = CreateList.of();
        // Empty input returns at once without touching the model manager.
        if (objects.isEmpty()) {
            return result;
        }
        
        ReferencePersistenceModelManager modelmanager = ReferenceDataManagerFactory.getPersistenceModelManager();
        List<DownloadedReferenceData> data = CreateList.of();
        // Local records are added before server records, and the lookup returns the first match,
        // so a path present in both resolves to the local record.
        data.addAll(getDownloadedReferences(modelmanager, ReferenceModelLocation.LOCAL));
        data.addAll(getDownloadedReferences(modelmanager, ReferenceModelLocation.SERVER));
        
        if(data.isEmpty()){
            return result;
        }
        
        for(ClcObject each : objects){
            // The parent folder's path is what gets matched. Objects whose parent is not a
            // downloaded reference folder are skipped, so the result can be shorter than the
            // input.
            String path = PersistenceUtil.getPath(each.getParent());
            DownloadedReferenceData referenceData = findDownloadedReferenceData(data,path);
            if(referenceData !=null){
                WorkflowReferenceObject referenceObject = new WorkflowReferenceObject();
                referenceObject.setLocation(referenceData.getLocation());
                referenceObject.setOrganism(referenceData.getOrganism());
                referenceObject.setPath("clc://server/" + path + ReferenceDataCommons.PATH_SEPARATOR + each.getName());
                referenceObject.setVersion(referenceData.getVersion());
                referenceObject.setName(each.getName());
                result.add(referenceObject);
            }
        }
        
        return result;
    }
    
    private DownloadedReferenceData findDownloadedReferenceData(Collection<DownloadedReferenceData> lookAmong, String path){
        for(DownloadedReferenceData each : lookAmong){
            String curPath = each.getPath();
            // Record paths are relative to the CLC_References folder, so the parent path must
            // equal CLC_References, the separator and the record path exactly. Objects in deeper
            // subfolders do not match.
            if(path.equals("CLC_References" + ReferenceDataCommons.PATH_SEPARATOR + curPath)) {
                return each;
            }
        }
        return null; 
    }
}
