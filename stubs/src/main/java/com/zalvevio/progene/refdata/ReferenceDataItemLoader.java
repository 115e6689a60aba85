// Stand-in for the workbench's ReferenceDataItemLoader: finds reference data objects by their reference URLs in the mounted reference locations.
package com.zalvevio.progene.refdata;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.persistence.PersistenceException;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceModelManager;
import com.zalvevio.api.base.persistence.model.PersistenceStructure;
import com.zalvevio.api.base.session.ApplicationContext;
import com.zalvevio.api.base.util.clcurl.ClcUrlFactory;
import com.zalvevio.api.clc.referencedata.ReferenceDataItem;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

public final class ReferenceDataItemLoader {
    private ReferenceDataItemLoader() {
    }

    /** The object at the URL: a reference URL is looked up in its location, another URL among the open objects. */
    public static ClcObject getClcObject(String name, String url) throws ReferenceDataItemLoaderException {
        if (!WorkflowReferenceUrlUtils.isReferenceUrl(url)) {
            ClcObject object = ClcUrlFactory.resolve(url);
            if (object == null) {
                throw new ReferenceDataItemLoaderException("Could not find " + name + " at " + url);
            }
            return object;
        }
        boolean remote = url.startsWith(WorkflowReferenceUrlUtils.SERVER_PREFIX);
        PersistenceModel model = PersistenceModelManager.getInstance().getPersistenceModelByName("CLC_References", remote);
        if (!(model instanceof ReferencePersistenceModel)) {
            throw new ReferenceDataItemLoaderException("No reference location for " + url);
        }
        try {
            PersistenceStructure ps = ((ReferencePersistenceModel) model).getObjectFromPath(WorkflowReferenceUrlUtils.getPath(url).split("/"));
            if (ps.getObject() == null) {
                throw new ReferenceDataItemLoaderException(url + " is a folder, not " + name);
            }
            return ps.getObject();
        } catch (PersistenceException e) {
            throw new ReferenceDataItemLoaderException("Could not find " + name + " at " + url, e);
        }
    }

    public static ClcObject getClcObject(String name, String url, ApplicationContext context) throws ReferenceDataItemLoaderException {
        return getClcObject(name, url);
    }

    public static ClcObject getClcObject(ReferenceDataItem item, ReferenceDataLocation location) throws ReferenceDataItemLoaderException {
        return getClcObject(item.getName(), item.getUrl(location));
    }

    /** The object's reference URL when it is reference data, else its own URL. */
    public static ClcUrlBean getUrlBean(ClcObject object) {
        ClcUrlBean reference = WorkflowReferenceUrlUtils.tryResolveToReferenceUrl(object);
        return reference != null ? reference : ClcUrlBean.of(object);
    }
}
