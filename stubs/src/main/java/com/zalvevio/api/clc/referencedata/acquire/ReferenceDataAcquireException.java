// Stand-in for the workbench's ReferenceDataAcquireException: reference data could not be downloaded or found.
package com.zalvevio.api.clc.referencedata.acquire;

public class ReferenceDataAcquireException extends Exception {
    private static final long serialVersionUID = 1L;

    public ReferenceDataAcquireException(String message) {
        super(message);
    }

    public ReferenceDataAcquireException(String message, Throwable cause) {
        super(message, cause);
    }
}
