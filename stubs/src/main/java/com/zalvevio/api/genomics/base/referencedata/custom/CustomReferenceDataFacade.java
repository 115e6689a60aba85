// Stand-in for the workbench's CustomReferenceDataFacade: makes custom reference data sets for other tools.
package com.zalvevio.api.genomics.base.referencedata.custom;

public interface CustomReferenceDataFacade {
    CustomReferenceDataSetBuilder beginCreateCustomDataSet();
}
