// Stand-in for the workbench's WorkbenchReferenceDataFacadeManager: hands out the registered workbench reference data facade.
package com.zalvevio.api.clc.referencedata;

import com.zalvevio.api.free.workbench.FacadeRegistry;

public final class WorkbenchReferenceDataFacadeManager {
    private WorkbenchReferenceDataFacadeManager() {
    }

    public static WorkbenchReferenceDataFacade getFacade() {
        return FacadeRegistry.get(WorkbenchReferenceDataFacade.class);
    }
}
