// Stand-in for the workbench's ReferenceDataItemDownloadResponse: how a download request was taken, and the token of its download.
package com.zalvevio.api.genomics.base.referencedata.download;

public class ReferenceDataItemDownloadResponse {
    /** How a download request was taken. */
    public enum ReferenceDataItemDownloadResponseType {
        STARTED, ALREADY_DOWNLOADING, ALREADY_DOWNLOADED
    }

    private final ReferenceDataItemDownloadResponseType type;
    private final String token;

    public ReferenceDataItemDownloadResponse(ReferenceDataItemDownloadResponseType type, String token) {
        this.type = type;
        this.token = token;
    }

    public ReferenceDataItemDownloadResponseType getType() {
        return type;
    }

    public String getToken() {
        return token;
    }
}
