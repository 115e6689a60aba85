// Stand-in for the workbench's ServerInformation: what the signed-in server allows.
package com.zalvevio.client.thin.model;

public class ServerInformation {
    private final boolean binaryUploadAllowed;

    public ServerInformation(boolean binaryUploadAllowed) {
        this.binaryUploadAllowed = binaryUploadAllowed;
    }

    public boolean isBinaryUploadAllowed() {
        return binaryUploadAllowed;
    }
}
