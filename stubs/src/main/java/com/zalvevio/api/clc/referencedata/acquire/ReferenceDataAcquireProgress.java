// Stand-in for the workbench's ReferenceDataAcquireProgress: how far an acquisition has come.
package com.zalvevio.api.clc.referencedata.acquire;

public interface ReferenceDataAcquireProgress {
    double getProgress();

    String getDescription();
}
