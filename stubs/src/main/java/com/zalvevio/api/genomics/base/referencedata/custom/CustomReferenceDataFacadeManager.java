// Stand-in for the workbench's CustomReferenceDataFacadeManager: hands out the registered custom reference data facade.
package com.zalvevio.api.genomics.base.referencedata.custom;

import com.zalvevio.api.free.workbench.FacadeRegistry;

public final class CustomReferenceDataFacadeManager {
    private CustomReferenceDataFacadeManager() {
    }

    public static CustomReferenceDataFacade getCustomReferenceDataFacade() {
        return FacadeRegistry.get(CustomReferenceDataFacade.class);
    }
}
