// Stand-in for the workbench's WorkflowReferenceUrlUtils: reference data URLs, clc://server/CLC_References/PATH (canonical, on a server) or clc://local/CLC_References/PATH.
package com.zalvevio.progene.workflow.execution.refdata;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.base.persistence.model.PersistenceModel;
import com.zalvevio.api.base.persistence.model.PersistenceUtil;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.clc.referencedata.ReferencePersistenceModel;
import com.zalvevio.api.free.datatypes.ClcObject;

public final class WorkflowReferenceUrlUtils {
    public static final String SERVER_PREFIX = "clc://server/CLC_References/";
    public static final String LOCAL_PREFIX = "clc://local/CLC_References/";

    private WorkflowReferenceUrlUtils() {
    }

    public static boolean isReferenceUrl(String url) {
        return url != null && (url.startsWith(SERVER_PREFIX) || url.startsWith(LOCAL_PREFIX));
    }

    public static boolean isCanonicalReferenceUrl(String url) {
        return url != null && url.startsWith(SERVER_PREFIX);
    }

    public static String createLocalUrlFromCanonicalReferenceUrl(String url) {
        return LOCAL_PREFIX + url.substring(SERVER_PREFIX.length());
    }

    /** The path below CLC_References, or null for another URL. */
    public static String getPath(String url) {
        return url.startsWith(SERVER_PREFIX) ? url.substring(SERVER_PREFIX.length())
                : url.startsWith(LOCAL_PREFIX) ? url.substring(LOCAL_PREFIX.length()) : null;
    }

    /** The reference URL as it is on the location; other URLs as they are. */
    public static String getUrlOnLocation(String url, ReferenceDataLocation location) {
        if (!isReferenceUrl(url)) {
            return url;
        }
        switch (location) {
            case LOCAL:
                return LOCAL_PREFIX + getPath(url);
            case SERVER:
                return SERVER_PREFIX + getPath(url);
            default:
                return url;
        }
    }

    /** True for a URL of an ordinary (not reference) object saved on the location. */
    public static boolean isNonReferenceUrlOnLocation(String url, ReferenceDataLocation location) {
        if (url == null || isReferenceUrl(url)) {
            return false;
        }
        return location == ReferenceDataLocation.SERVER ? url.startsWith("clc://server/") : url.startsWith("clc://local/");
    }

    /** The reference URL of an object saved in a reference location, or null. */
    public static ClcUrlBean tryResolveToReferenceUrl(ClcObject object) {
        PersistenceModel model = object.getPersistenceModel();
        if (!(model instanceof ReferencePersistenceModel) || object.getParent() == null) {
            return null;
        }
        String prefix = model.isRemote() ? "clc://server/" : "clc://local/";
        return new ClcUrlBean(object.getName(), prefix + PersistenceUtil.getPath(object.getParent()) + "/" + object.getName());
    }
}
