/*
 * Resolves a reference data object to its reference URL and rejects any URL that the bundle facade
 * does not count as inside a bundle.
 */
package com.zalvevio.genomics.referencedata.bundle;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

public class ReferenceDataBundleUtils {
    
    public static ClcUrlBean resolveToReferenceUrl(ClcObject o) throws ReferenceDataBundleException {
        ClcUrlBean urlBean = WorkflowReferenceUrlUtils.tryResolveToReferenceUrl(o);
        String url = urlBean.getUrl();
        // A URL outside the bundles becomes a ReferenceDataBundleException that names the object
        // and the URL, instead of being returned.
        if (!ReferenceDataBundleFacade.isInBundle(url)) {
            throw new ReferenceDataBundleException("Got unexpected URL for " + o.getName() + ": " + url);
        }
        return urlBean;
    }

}
