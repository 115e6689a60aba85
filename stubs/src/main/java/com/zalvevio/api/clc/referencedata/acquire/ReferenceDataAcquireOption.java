// Stand-in for the workbench's ReferenceDataAcquireOption: a way to get reference data to a location.
package com.zalvevio.api.clc.referencedata.acquire;

public interface ReferenceDataAcquireOption {
    String getDescription();

    String getInProgressDescription();
}
