// Stand-in for the workbench's WorkflowReferencePersistenceFacade: where the reference data of a workflow lives.
package com.zalvevio.progene.base.workflow.reference;

import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.util.clcurl.ClcUrl;
import com.zalvevio.api.clc.workflows.bean.WorkflowReferenceObject;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

import java.util.List;

public interface WorkflowReferencePersistenceFacade {
    /** Where a reference URL's data lives. */
    enum DataLocation {
        LOCAL, SERVER, NONE
    }

    DataLocation getReferenceDataLocation(ClcUrl<?> clcUrl);

    PersistenceModel getPersistenceModel(ClcUrl<?> clcUrl);

    List<WorkflowReferenceObject> createReferenceData(List<ClcObject> objects);

    static boolean isReferenceUrl(String url) {
        return WorkflowReferenceUrlUtils.isReferenceUrl(url);
    }

    static boolean isServerReferenceUrl(String url) {
        return url != null && url.startsWith(WorkflowReferenceUrlUtils.SERVER_PREFIX);
    }

    static boolean isLocalReferenceUrl(String url) {
        return url != null && url.startsWith(WorkflowReferenceUrlUtils.LOCAL_PREFIX);
    }

    /** The path below CLC_References of a reference URL. */
    static String getPathFromReferenceUrl(String url) {
        return WorkflowReferenceUrlUtils.getPath(url);
    }
}
