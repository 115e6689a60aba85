// Stand-in for the workbench's ReferenceDataAccessException: reference data that a workflow asks for by role cannot be given.
package com.zalvevio.api.clc.workflow.guide.refdata;

public class ReferenceDataAccessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ReferenceDataAccessException(String message) {
        super(message);
    }

    public ReferenceDataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
