// Stand-in for the workbench's ReferenceDataSetAcquireCallback: told how acquiring a set's elements ended.
package com.zalvevio.api.clc.referencedata.acquire;

public interface ReferenceDataSetAcquireCallback {
    void onDone(ReferenceDataSetAcquireResult result);
}
