// Stand-in for the workbench's ReferenceDataItemDownloadServiceException: the server's download service failed.
package com.zalvevio.api.genomics.base.referencedata.command;

public class ReferenceDataItemDownloadServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public ReferenceDataItemDownloadServiceException(String message) {
        super(message);
    }

    public ReferenceDataItemDownloadServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReferenceDataItemDownloadServiceException(Throwable cause) {
        super(cause);
    }
}
