// Stand-in for the workbench's ReferenceDataAccessorFactory: keeps the registered accessor provider and makes accessors with it.
package com.zalvevio.progene.workflow.guide.refdata;

import com.zalvevio.api.clc.workflow.guide.refdata.ReferenceDataAccessor;

public final class ReferenceDataAccessorFactory {
    private static ReferenceDataAccessorProvider provider;

    private ReferenceDataAccessorFactory() {
    }

    public static synchronized void setProvider(ReferenceDataAccessorProvider newProvider) {
        provider = newProvider;
    }

    /** An accessor for the launch; null while no provider is registered. */
    public static synchronized ReferenceDataAccessor newReferenceDataAccessor(ReferenceDataAccessorProviderInput input) {
        return provider == null ? null : provider.newReferenceDataAccessor(input);
    }
}
