// Stand-in for the workbench's ReferenceDataElementAcquireCallback: told how acquiring an element ended.
package com.zalvevio.api.clc.referencedata.acquire;

public interface ReferenceDataElementAcquireCallback {
    void onSuccess();

    void onCancelled();

    void onFailure(String message, Exception e);
}
