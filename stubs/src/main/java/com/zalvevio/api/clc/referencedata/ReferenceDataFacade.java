// Stand-in for the workbench's ReferenceDataFacade: what other tools ask about reference data.
package com.zalvevio.api.clc.referencedata;

import com.zalvevio.api.base.process.Activity;
import com.zalvevio.api.clc.referencedata.role.KnownRoles;

import java.util.Collection;

public interface ReferenceDataFacade {
    Collection<ReferenceDataLocation> getAvailableDataLocations();

    Collection<ReferenceDataLocation> getAvailableDataLocationsForExecution();

    KnownRoles getKnownRoles(Activity activity);

    ReferenceDataSet getQiagenReferenceDataSet(String name, String version);
}
