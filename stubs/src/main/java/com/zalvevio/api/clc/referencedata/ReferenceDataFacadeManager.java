// Stand-in for the workbench's ReferenceDataFacadeManager: hands out the registered reference data facade.
package com.zalvevio.api.clc.referencedata;

import com.zalvevio.api.free.workbench.FacadeRegistry;

public final class ReferenceDataFacadeManager {
    private ReferenceDataFacadeManager() {
    }

    public static ReferenceDataFacade getReferenceDataFacade() {
        return FacadeRegistry.get(ReferenceDataFacade.class);
    }
}
