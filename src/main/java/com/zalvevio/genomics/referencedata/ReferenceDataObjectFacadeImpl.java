package com.zalvevio.genomics.referencedata;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.genomics.referencedata.ReferenceDataObjectException;
import com.zalvevio.api.genomics.referencedata.ReferenceDataObjectFacade;
import com.zalvevio.progene.refdata.ReferenceDataItemLoader;
import com.zalvevio.progene.refdata.ReferenceDataItemLoaderException;
import com.zalvevio.progene.workflow.execution.refdata.WorkflowReferenceUrlUtils;

import java.util.List;

public class ReferenceDataObjectFacadeImpl implements ReferenceDataObjectFacade {

    @Override
    public boolean isReferenceUrl(String url) {
        return WorkflowReferenceUrlUtils.isReferenceUrl(url);
    }

    @Override
    public ClcObject getObject(String name, String url, List<ReferenceDataLocation> tryLocations) throws ReferenceDataObjectException {
        final boolean isReferenceUrl = WorkflowReferenceUrlUtils.isReferenceUrl(url);
        final boolean singletonLocation = tryLocations.size()==1;

        for (ReferenceDataLocation rdl : tryLocations) {
            // step 1: get ClcUrl of object on this location
            final String actualUrl;
            if (isReferenceUrl) {
                // transform reference URL to the object URL on this location
                actualUrl = WorkflowReferenceUrlUtils.getUrlOnLocation(url, rdl);
            }
            else {
                // non reference URL could just point to the correct location
                if (WorkflowReferenceUrlUtils.isNonReferenceUrlOnLocation(url, rdl)) {
                    actualUrl = url;
                }
                else {
                    if (singletonLocation) {
                        // only one location to try, so fail immediately
                        throw new ReferenceDataObjectException("Non-reference object "+name+" is not on "+rdl);
                    }
                    else {
                        // This location does not hold the non-reference URL, so the next one is
                        // tried.
                        continue;
                    }
                }
            }
            
            // step 2: actually get the object and stop
            try {
                ClcObject clcObject = ReferenceDataItemLoader.getClcObject(name, actualUrl);
                return clcObject;
            }
            catch (ReferenceDataItemLoaderException e) {
                // With several locations, a load failure is swallowed and the loop moves to the
                // next location.
                if (singletonLocation) {
                    // only one location to try, so fail immediately
                    throw new ReferenceDataObjectException("Failed to load "+name+" on "+rdl);
                }
            }
        }

        // none succeeded, fail
        throw new ReferenceDataObjectException("Failed to load "+name+" on any of the locations: "+tryLocations);
    }

    @Override
    public ClcUrlBean tryResolveToReferenceUrl(ClcObject o) {
        return WorkflowReferenceUrlUtils.tryResolveToReferenceUrl(o);
    }

}
