// Stand-in for the workbench's ReferenceDataSetAcquireHandle: a running acquisition of a set's elements.
package com.zalvevio.api.clc.referencedata.acquire;

public interface ReferenceDataSetAcquireHandle {
    ReferenceDataAcquireProgress getProgress() throws ReferenceDataAcquireException;
}
