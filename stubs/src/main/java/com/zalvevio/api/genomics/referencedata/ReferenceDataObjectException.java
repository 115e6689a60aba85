// Stand-in for the workbench's ReferenceDataObjectException: a reference data object could not be loaded.
package com.zalvevio.api.genomics.referencedata;

public class ReferenceDataObjectException extends Exception {
    private static final long serialVersionUID = 1L;

    public ReferenceDataObjectException(String message) {
        super(message);
    }
}
