// Stand-in for the workbench's CustomReferenceDataException: a custom reference data set could not be made, read or changed.
package com.zalvevio.api.genomics.base.referencedata.custom;

public class CustomReferenceDataException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CustomReferenceDataException(String message) {
        super(message);
    }

    public CustomReferenceDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public CustomReferenceDataException(Throwable cause) {
        super(cause);
    }
}
