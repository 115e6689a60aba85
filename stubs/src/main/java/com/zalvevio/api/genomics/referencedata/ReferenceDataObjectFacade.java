// Stand-in for the workbench's ReferenceDataObjectFacade: loads reference data objects by name and URL for other tools.
package com.zalvevio.api.genomics.referencedata;

import com.zalvevio.api.base.algorithm.parameter.ClcUrlBean;
import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;
import com.zalvevio.api.free.datatypes.ClcObject;

import java.util.List;

public interface ReferenceDataObjectFacade {
    ClcObject getObject(String name, String url, List<ReferenceDataLocation> tryLocations) throws ReferenceDataObjectException;

    boolean isReferenceUrl(String url);

    ClcUrlBean tryResolveToReferenceUrl(ClcObject o);
}
