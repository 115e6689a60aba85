/*
 * Static helpers that resolve reference data for a workflow guide: which storage locations can be
 * used, which reference data set a guide entry refers to, and how big each element is. During
 * execution, the relevant locations for the environment are narrowed to those the facade can use.
 * Outside execution, the choice depends only on server login. Set lookups go through the facade by
 * name and version and raise a search exception when nothing matches. Size getters read element
 * annotations and pair with formatSize for display.
 */
package com.zalvevio.genomics.workflow.guide;

import com.zalvevio.api.base.util.StringTools;
import com.zalvevio.api.clc.referencedata.ReferenceDataElement;
import com.zalvevio.api.clc.referencedata.ReferenceDataFacade;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferenceDataSet;
import com.zalvevio.api.clc.referencedata.annotate.AnnotatableReferenceDataElement;
import com.zalvevio.api.clc.workflow.guide.refdata.WorkflowGuideReferenceDataSet;
import com.zalvevio.api.free.algorithm.AlgoExecutionEnvironment;
import com.zalvevio.api.progene.workflow.refdata.ReferenceDataExecutionUtils;
import com.zalvevio.api.server.facade.impl.ServerFacadeImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WorkflowGuideReferenceDataTools {

    /**
     * Header label constants exposed to callers; nothing in this class reads them.
     */
    public static final String ELEMENT_ROLE_HEADER = "Name";
    public static final String DL_SIZE_HEADER = "Download size";
    public static final String ON_DISK_SIZE_HEADER = "On disk size";

    /**
     * Returns the relevant locations the facade also reports as available, in the relevant list's
     * order; membership uses the collection's contains, so equality decides matches.
     */
    public static List<? extends ReferenceDataLocation> getReferenceDataLocations(ReferenceDataFacade referenceDataFacade, AlgoExecutionEnvironment env) {
        List<ReferenceDataLocation> relevant = ReferenceDataExecutionUtils.getRelevantDataLocations(env);
        Collection<ReferenceDataLocation> available = referenceDataFacade.getAvailableDataLocationsForExecution();
        List<ReferenceDataLocation> result = new ArrayList<>(relevant.size());
        for (ReferenceDataLocation each : relevant) {
            if (available.contains(each)) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Used when no execution environment exists: SERVER is offered only while the login manager
     * reports a session, else LOCAL alone; List.of gives an unmodifiable list.
     */
    public static List<? extends ReferenceDataLocation> getLocationsWhenNotExecuting() {
        boolean loggedInToServer = ServerFacadeImpl.getFacade().getLoginManager().isLoggedIn();
        return loggedInToServer ? List.of(ReferenceDataLocation.LOCAL, ReferenceDataLocation.SERVER) : List.of(ReferenceDataLocation.LOCAL);
    }

    /**
     * Both failure paths throw with a user-facing message: a null rds means the workflow names
     * roles but no set, and a failed lookup tells the user to launch from the Toolbox.
     */
    public static ReferenceDataSet getReferenceDataSetNiceUserMessage(ReferenceDataFacade referenceDataFacade, WorkflowGuideReferenceDataSet rds) throws WorkflowGuideReferenceDataSearchException {
        if (rds != null) {
            ReferenceDataSet match = referenceDataFacade.getQiagenReferenceDataSet(rds.getName(), rds.getVersion());
            if (match != null) {
                return match;
            } else {
                String msg = "The reference data set " + rds.getFullName() + " is not available from your reference data location and the data could not be retrieved from the QIAGEN reference data server. To proceed, please launch directly from the Workbench Toolbox.";
                throw new WorkflowGuideReferenceDataSearchException(msg);
            }
        } else {
            String msg = "The workflow uses workflow roles, but it does not specify a reference data set.";
            throw new WorkflowGuideReferenceDataSearchException(msg);
        }
    }


    /**
     * Requires a non-null rds, since its name is read at once; a failed lookup throws with the
     * set's full name.
     */
    public static ReferenceDataSet getReferenceDataSet(ReferenceDataFacade referenceDataFacade, WorkflowGuideReferenceDataSet rds) throws WorkflowGuideReferenceDataSearchException {
        ReferenceDataSet match = referenceDataFacade.getQiagenReferenceDataSet(rds.getName(), rds.getVersion());
        if (match != null) {
            return match;
        } else {
            throw new WorkflowGuideReferenceDataSearchException("Failed to find reference data set " + rds.getFullName());
        }
    }

    /**
     * Non-annotatable elements yield null; otherwise the annotation value is cast to Number, so a
     * missing annotation also yields null.
     */
    public static Number getDownloadSizeInBytes(ReferenceDataElement element) {
        if (element instanceof AnnotatableReferenceDataElement annotatable) {
            return (Number) annotatable.getAnnotationValue("downloadSize");
        }
        return null;
    }

    public static Number getOnDiskSizeInBytes(ReferenceDataElement element) {
        if (element instanceof AnnotatableReferenceDataElement annotatable) {
            return (Number) annotatable.getAnnotationValue("onDiskSize");
        }
        return null;
    }

    /**
     * n must be non-null; longValue drops any fraction, so 1.9 becomes 1 byte before formatting.
     */
    public static String formatSize(Number n) {
        return StringTools.humanReadableSizeFromBytes(n.longValue());
    }

}
