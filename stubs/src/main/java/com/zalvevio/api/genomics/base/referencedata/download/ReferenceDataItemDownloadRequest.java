// Stand-in for the workbench's ReferenceDataItemDownloadRequest: download one reference data file into a folder of a reference location.
package com.zalvevio.api.genomics.base.referencedata.download;

import com.zalvevio.api.clc.referencedata.ReferenceDataLocation;

public class ReferenceDataItemDownloadRequest {
    private final String url;
    private final String md5sum;
    private final String path;
    private final String targetName;
    private final ReferenceDataLocation location;

    public ReferenceDataItemDownloadRequest(String url, String md5sum, String path, String targetName, ReferenceDataLocation location) {
        this.url = url;
        this.md5sum = md5sum;
        this.path = path;
        this.targetName = targetName;
        this.location = location;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5sum() {
        return md5sum;
    }

    /** The folder path below the reference location. */
    public String getPath() {
        return path;
    }

    public String getTargetName() {
        return targetName;
    }

    public ReferenceDataLocation getLocation() {
        return location;
    }
}
