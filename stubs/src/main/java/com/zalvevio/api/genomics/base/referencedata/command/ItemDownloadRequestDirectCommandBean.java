// Stand-in for the workbench's ItemDownloadRequestDirectCommandBean: a file download request as sent to a server.
package com.zalvevio.api.genomics.base.referencedata.command;

import com.zalvevio.api.genomics.base.referencedata.download.ReferenceDataItemDownloadRequest;

public class ItemDownloadRequestDirectCommandBean {
    private final ReferenceDataItemDownloadRequest request;

    private ItemDownloadRequestDirectCommandBean(ReferenceDataItemDownloadRequest request) {
        this.request = request;
    }

    public static ItemDownloadRequestDirectCommandBean fromRequest(ReferenceDataItemDownloadRequest request) {
        return new ItemDownloadRequestDirectCommandBean(request);
    }

    public String getUrl() {
        return request.getUrl();
    }

    /** The request as the server reads it. */
    public ReferenceDataItemDownloadRequest toRequest() {
        return request;
    }
}
