// Stand-in for the workbench's ItemDownloadResponseDirectCommandBean: a server's answer to a file download request.
package com.zalvevio.api.genomics.base.referencedata.command;

public class ItemDownloadResponseDirectCommandBean {
    private final String type;
    private final String message;

    public ItemDownloadResponseDirectCommandBean(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
