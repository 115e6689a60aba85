// Stand-in for the workbench's WorkbenchReferenceDataFacade: opens the Reference Data Manager or starts a custom set for other tools.
package com.zalvevio.api.clc.referencedata;

public interface WorkbenchReferenceDataFacade {
    ReferenceDataManagerNavigator beginOpenReferenceDataManager();

    CustomReferenceDataSetPopulator beginCustomDataSet();
}
