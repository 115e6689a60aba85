// Stand-in for the workbench's ReferenceDataElementAcquireHandle: a running element acquisition.
package com.zalvevio.api.clc.referencedata.acquire;

public interface ReferenceDataElementAcquireHandle {
}
