// Stand-in for the workbench's ReferenceDataAccessorProvider: makes the reference data accessor of a launch.
package com.zalvevio.progene.workflow.guide.refdata;

import com.zalvevio.api.clc.workflow.guide.refdata.ReferenceDataAccessor;

public interface ReferenceDataAccessorProvider {
    ReferenceDataAccessor newReferenceDataAccessor(ReferenceDataAccessorProviderInput input);
}
