// Stand-in for the workbench's ReferenceDownloaderLocationAware: an acquire option that knows where the download runs.
package com.zalvevio.api.clc.referencedata.acquire;

public interface ReferenceDownloaderLocationAware {
}
