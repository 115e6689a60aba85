// Stand-in for the workbench's ReferenceDataSetAcquireResult: which elements were acquired, and which failed why.
package com.zalvevio.api.clc.referencedata.acquire;

import com.zalvevio.api.clc.referencedata.ReferenceDataElement;

import java.util.Collection;

public interface ReferenceDataSetAcquireResult {
    Collection<? extends ReferenceDataElement> getAlreadyPresent();

    Collection<? extends ReferenceDataElement> getAcquired();

    Collection<? extends ReferenceDataElement> getCancelled();

    Collection<? extends ReferenceDataElement> getFailed();

    String getFailureMessageFor(ReferenceDataElement element) throws IllegalArgumentException;
}
